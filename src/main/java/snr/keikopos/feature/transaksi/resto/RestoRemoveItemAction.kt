/*
 * Builds a remembered callback that removes an item, given its code, from the current table's
 * cart.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import snr.keikopos.db.dao.RestoCartDao

/**
 * Because the callback is remembered against all four inputs, the same lambda comes back until any
 * of them changes, and the removal itself is left to removeItem.
 */
@Composable
fun removeItemAction(
    cartPerMeja: SnapshotStateMap<String, List<CartItem>>,
    currentMejaId: String,
    scope: CoroutineScope,
    restoCartDao: RestoCartDao
): (String) -> Unit = remember(
    cartPerMeja, currentMejaId, scope, restoCartDao
) {
    { kodeBarang: String ->
        removeItem(
            cartPerMeja,
            currentMejaId,
            scope,
            restoCartDao,
            kodeBarang
        )
    }
}
