/*
 * Wraps the loading of one history entry's detail as a no-argument function object, so it can be
 * passed wherever a () -> Unit handler is expected.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LoadHistoryDetailAction(
    private val item: RestoHistoryItem,
    private val scope: CoroutineScope,
    private val noTrxState: MutableState<String>,
    private val detailItemsState: MutableState<List<HistoryDetailItem>>,
    private val showDetailState: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        // Only the entry's noTrx is taken from item; the states and snackbar host captured at
        // construction go along unchanged.
        loadHistoryDetail(scope, noTrxState, detailItemsState, showDetailState, snackbarHostState, item.noTrx)
    }
}
