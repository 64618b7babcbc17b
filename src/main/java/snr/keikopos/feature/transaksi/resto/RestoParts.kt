package snr.keikopos.feature.transaksi.resto

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fastfood
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.dao.RestoCartDao
import snr.keikopos.db.num
import snr.keikopos.db.str
import snr.keikopos.global.formatCurrency

/** An in-memory dine-in order without a table. */
data class OrderSlot(val number: Int, val mejaId: String, val mejaNama: String, val itemCount: Int, val subtotal: Double)

/** A sale in the order history. */
data class RestoHistoryItem(val noTrx: String, val tanggal: String, val pihak: String, val total: Double)

/** A line of a sale in the history. */
data class HistoryDetailItem(val nama: String, val qty: Double, val harga: Double)

fun fmt(value: Double): String = formatCurrency(value)

/** The icon of an item's kind, where it has no picture. */
fun iconForJenis(jenis: String?): ImageVector = when {
    jenis == null -> Icons.Default.Inventory
    jenis.contains("minum", true) || jenis.contains("drink", true) -> Icons.Default.LocalBar
    else -> Icons.Default.Fastfood
}

/** Sets an item's quantity in the cart that is shown; none or less removes it. Stored rows follow. */
fun updateQty(
    cartPerMeja: SnapshotStateMap<String, List<CartItem>>, currentMejaId: String, scope: CoroutineScope,
    restoCartDao: RestoCartDao, itemId: String, qty: Int,
) {
    cartPerMeja[currentMejaId] = cartPerMeja[currentMejaId].orEmpty()
        .mapNotNull { if (it.barangKode == itemId) it.copy(qty = qty).takeIf { qty > 0 } else it }
    scope.launch { restoCartDao.updateQty(currentMejaId, itemId, qty) }
}

fun removeItem(
    cartPerMeja: SnapshotStateMap<String, List<CartItem>>, currentMejaId: String, scope: CoroutineScope,
    restoCartDao: RestoCartDao, kodeBarang: String,
) = updateQty(cartPerMeja, currentMejaId, scope, restoCartDao, kodeBarang, 0)

/** Loads the lines of sale [noTrx] and opens its detail. */
fun loadHistoryDetail(
    scope: CoroutineScope, noTrxState: MutableState<String>, detailItemsState: MutableState<List<HistoryDetailItem>>,
    showDetailState: MutableState<Boolean>, snackbarHostState: SnackbarHostState, noTrx: String,
) {
    scope.launch {
        try {
            detailItemsState.value = RepositoryHelper.query("SELECT * FROM trx_detail WHERE no_trx = ? ORDER BY id", noTrx)
                .map { HistoryDetailItem(it.str("nama"), it.num("qty"), it.num("harga")) }
            noTrxState.value = noTrx
            showDetailState.value = true
        } catch (e: Exception) {
            snackbarHostState.showSnackbar("Gagal memuat detail: ${e.message}")
        }
    }
}
