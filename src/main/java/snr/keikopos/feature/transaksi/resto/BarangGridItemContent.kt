/*
 * Draws one product tile of a lazy grid and adds that product to a cart when it is tapped. The
 * object itself is the item-content function: the grid calls invoke with an index into items,
 * whose entry at that position must be a v_BarangModel. A tap takes one of two paths. When a table
 * id is set, the item is written through RestoCartDao and that table's list in cartPerMeja is
 * reloaded from it. Otherwise cartPerMeja is edited directly under the selected slot, and a
 * dine-in order also appends an OrderSlot to orderSlots the first time that slot gets a new
 * product.
 */
package snr.keikopos.feature.transaksi.resto

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import snr.keikopos.db.dao.RestoCartDao
import snr.keikopos.models.v_BarangModel

/**
 * LazyGridScope.items body for the product grid in RestoOrderScreen.
 * Tapping a product adds it to the current cart.
 */
class BarangGridItemContent(
    private val items: List<Any?>,
    private val currentMejaId: String,
    private val scope: CoroutineScope,
    private val restoCartDao: RestoCartDao,
    private val tipeOrder: MutableState<String>,
    private val cartPerMeja: SnapshotStateMap<String, List<CartItem>>,
    private val selectedSlotId: MutableState<String>,
    private val nextOrderNum: MutableIntState,
    private val orderSlots: MutableState<List<OrderSlot>>,
    private val gambarMap: MutableState<Map<String, ByteArray>>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    /**
     * An index past the end of items throws, so the grid's item count has to match items.size.
     */
    @Composable
    override fun invoke(itemScope: LazyGridItemScope, index: Int) {
        // The cast throws when the entry at this index is null or anything other than a
        // v_BarangModel.
        val barang = items[index] as v_BarangModel
        val kode = barang.kode
        // A missing name or price falls back to an empty string or 0.0, so the cart and the label
        // never receive null, and a product without a price is added at zero.
        val nama = barang.nama ?: ""
        val harga = barang.harga ?: 0.0
        val icon = iconForJenis(barang.jenis)
        // The click handler is remembered against the table id, scope, DAO and the product's
        // fields, so it is rebuilt only when one of those changes. The state holders it touches
        // are read inside the lambda at tap time, so they need no key.
        Surface(
            modifier = Modifier.fillMaxWidth().clickable(
            onClick = remember(
                currentMejaId,
                scope,
                restoCartDao,
                kode,
                nama,
                harga
            ) {
                {
                    // A non-blank table id means the cart is kept in the database. A blank one
                    // means the order lives only in cartPerMeja, under the selected slot.
                    if (currentMejaId.isNotBlank()) {
                        // Each tap launches its own coroutine, so rapid taps send separate writes,
                        // each with qty 1.
                        scope.launch {
                            val r = try {
                                restoCartDao.addOrUpdateItem(
                                    kode = kode,
                                    nama = nama,
                                    harga = harga,
                                    qty = 1,
                                    meja = currentMejaId
                                )
                            } catch (_: Exception) {
                                // Any exception from the write becomes 0L, which the check below
                                // treats as a failure. The cached cart is then left as it was, and
                                // the coroutine does not crash.
                                0L
                            }
                            // Only a positive result reloads the table's whole item list from the
                            // DAO into cartPerMeja. The cache then shows what is stored rather
                            // than a local guess.
                            if (r > 0) cartPerMeja[currentMejaId] =
                                restoCartDao.getItemsByMeja(
                                    currentMejaId
                                )
                        }
                    } else {
                        // Only DINEIN opens order slots. Every other order type edits the selected
                        // slot's cart the same way but never touches orderSlots or nextOrderNum.
                        if (tipeOrder.value == "DINEIN") {
                            // A slot with no cart yet starts from an empty list.
                            val existing = cartPerMeja[selectedSlotId.value]
                                ?: emptyList()
                            // Products are matched by barangKode. A match raises that line's qty
                            // by one: for example, [A×2, B×1] with B tapped becomes [A×2, B×2]. No
                            // match appends a new line with qty 1.
                            val existingIdx =
                                existing.indexOfFirst { it.barangKode == kode }
                            if (existingIdx >= 0) {
                                // A new list is assigned instead of editing the old one, because
                                // the snapshot map records a change only when the key gets a new
                                // value.
                                cartPerMeja[selectedSlotId.value] =
                                    existing.mapIndexed { i, item ->
                                        if (i == existingIdx) item.copy(qty = item.qty + 1) else item
                                    }
                            } else {
                                // Only this branch can open a slot. Raising the quantity of a
                                // product that is already in the cart never creates one.
                                val newItems = existing + CartItem(
                                    barangKode = kode,
                                    nama = nama,
                                    harga = harga,
                                    qty = 1
                                )
                                cartPerMeja[selectedSlotId.value] =
                                    newItems
                                // The selected slot's first product opens it. Incremented before
                                // the slot is built, so the slot carries the new number; starting
                                // from 0, the first slot is number 1.
                                if (orderSlots.value.none { it.mejaId == selectedSlotId.value }) {
                                nextOrderNum.intValue += 1
                                // The slot's display index comes from the current slot count. With
                                // two slots already listed, idx is 3, which gives mejaId DINEIN_3
                                // and the name DINE-IN 3, whatever nextOrderNum holds.
                                val idx = orderSlots.value.size + 1
                                // The count and subtotal come from the list just written. For
                                // example, one line at 15000 × 1 gives itemCount 1 and subtotal
                                // 15000.0.
                                val newSlot = OrderSlot(
                                    number = nextOrderNum.intValue,
                                    mejaId = "DINEIN_$idx",
                                    mejaNama = "DINE-IN $idx",
                                    itemCount = newItems.size,
                                    subtotal = newItems.sumOf { i -> i.harga * i.qty }
                                )
                                // A new list is assigned so that readers of the MutableState see
                                // the added slot.
                                orderSlots.value = orderSlots.value + newSlot
                                }
                            }
                        } else {
                            val currentItems =
                                cartPerMeja[selectedSlotId.value] ?: emptyList()
                            val existingIdx =
                                currentItems.indexOfFirst { it.barangKode == kode }
                            if (existingIdx >= 0) {
                                cartPerMeja[selectedSlotId.value] =
                                    currentItems.mapIndexed { i, item ->
                                        if (i == existingIdx) item.copy(qty = item.qty + 1) else item
                                    }
                            } else {
                                cartPerMeja[selectedSlotId.value] =
                                    currentItems + CartItem(
                                        barangKode = kode,
                                        nama = nama,
                                        harga = harga,
                                        qty = 1
                                    )
                            }
                        }
                    }
                }
            },
        ),
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.2f)
        ) {
            Row(
                modifier = Modifier.padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A product with a null kode, or with no bytes stored in gambarMap, gets no
                // picture.
                val gambar = barang.kode?.let { gambarMap.value[it] }
                // Product picture when one is stored, otherwise the icon of its kind
                val bitmap = remember(gambar) {
                    // Decoding is remembered per byte array, so it runs again only when gambarMap
                    // supplies a different array. Bytes that do not decode as an image give null,
                    // and the icon is shown instead.
                    gambar?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
                }
                if (bitmap != null) {
                    // Crop fills the 48dp square, and clip rounds its corners to the theme's
                    // extraSmall shape. The fallback icon uses the same size, so the tiles line
                    // up.
                    Image(
                        bitmap = bitmap,
                        contentDescription = nama,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(48.dp).clip(MaterialTheme.shapes.extraSmall)
                    )
                } else {
                    Icon(
                        imageVector = icon,
                        contentDescription = nama,
                        modifier = Modifier.size(48.dp)
                    )
                }
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    // The name is cut to one line with an ellipsis, so a long name does not add
                    // lines to the tile.
                    Text(
                        text = nama,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = "Rp ${fmt(harga)}",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }
    }
}
