/*
 * Binds a cart map, table id, scope and cart DAO into a function taking only an item id and
 * quantity.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import snr.keikopos.db.dao.RestoCartDao

internal class RestoOrderScreenUpdateQty(
    private val cartPerMeja: SnapshotStateMap<String, List<CartItem>>,
    private val currentMejaId: String,
    private val scope: CoroutineScope,
    private val restoCartDao: RestoCartDao,
) : (String, Int) -> Unit {
    override fun invoke(itemId: String, qty: Int) {
        // currentMejaId is fixed at construction, so every call targets the same table.
        updateQty(cartPerMeja, currentMejaId, scope, restoCartDao, itemId, qty)
    }
}
