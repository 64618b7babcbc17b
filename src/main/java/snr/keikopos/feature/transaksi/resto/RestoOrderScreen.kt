/*
 * Restaurant ordering screen: it picks products into a cart, prints kitchen slips and bills, saves
 * the sale, and lists past sales. The cart shown is chosen by cartKey. With a table chosen, the
 * key is the table's id and its lines are loaded from RestoCartDao. Without a table, the key is a
 * DINEIN_n slot or TAKEAWAY, and those carts are held only in the snapshot map. The quantity,
 * remove and grid-item handlers are all given that shared map and the current key, while
 * kitchenText and billText turn the cart into printable text. Bayar saves the lines as a PJ
 * document, drops the cart and bumps a version counter so the history query runs again.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import snr.keikopos.data.AppSettingService
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DocLine
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.dao.RestoCartDao
import snr.keikopos.db.num
import snr.keikopos.db.str
import snr.keikopos.global.CommonSurfaceCard
import snr.keikopos.global.CustomOutlinedButton
import snr.keikopos.global.ScreenHeader
import snr.keikopos.hardware.printText
import snr.keikopos.models.ReceiptFormat
import snr.keikopos.models.v_BarangModel

/**
 * Timestamp printed on kitchen slips and bills: two-digit day and month, a four-digit year, then
 * 24-hour hours and minutes.
 */
private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"))

/** [left] and [right] on one line of [w] characters. */
private fun lr(left: String, right: String, w: Int) = left.take(w - right.length - 1).padEnd(w - right.length) + right

/** The order as the kitchen reads it. */
fun kitchenText(label: String, cart: List<CartItem>) =
    "DAPUR - $label\n${now()}\n" + cart.joinToString("") { "${it.qty} x ${it.nama}\n" }

/** The bill in the receipt format that settings hold: POS at the printer's width, MEDIUM and WARTEL at theirs. */
fun billText(label: String, cart: List<CartItem>): String {
    // The printer format and width come from the session; the line widths for MEDIUM and WARTEL
    // come from app settings.
    val session = SessionManager.getInstance()
    val app = AppSettingService()
    // Characters per line. For POS, a printer width of 80 or more gives 48 and anything smaller
    // gives 32; a width that is not an integer counts as 58. So "80" gives 48, while "58" or "abc"
    // gives 32.
    val w = when (session.printerFormat) {
        ReceiptFormat.POS -> if ((session.printerWidth.toIntOrNull() ?: 58) >= 80) 48 else 32
        ReceiptFormat.MEDIUM -> app.mediumCpl
        ReceiptFormat.WARTEL -> app.wartelCpl
    }
    // A dashed rule as wide as the line separates the header, the items, the total and the promo.
    val rule = "-".repeat(w) + "\n"
    return buildString {
        // Header: the company name cut to the width (empty when the session has none), a rule,
        // then the order label at the left and the time at the right.
        append((session.currentPerusahaan?.nama ?: "").take(w) + "\n" + rule + lr(label, now(), w) + "\n")
        // Each item prints its name cut to the width, then a line with quantity and unit price at
        // the left and the line total at the right. lr keeps at least one space before the right
        // part: at w = 32 with a 6-character total, the left keeps at most 25 characters and is
        // padded to 26.
        cart.forEach { append(it.nama.take(w) + "\n" + lr("  ${it.qty} x ${fmt(it.harga)}", fmt(it.harga * it.qty), w) + "\n") }
        // The total is the sum of price times quantity over the same cart lines, so it matches the
        // total shown on screen.
        append(rule + lr("TOTAL", fmt(cart.sumOf { it.harga * it.qty }), w) + "\n")
        // The promo from settings is added under a last rule only when its text is not blank.
        if (app.promoText.isNotBlank()) append(rule + app.promoText + "\n")
    }
}

/** Compose's own items(list, key) asks for a key that is never null. */
private fun ((Int) -> Any?).nonNull(): (Int) -> Any = { this(it)!! }

/** Restaurant orders: a table's cart is stored; without a table, DINEIN slots and a TAKEAWAY cart in memory. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RestoOrderScreen(onBack: () -> Unit) {
    // This scope launches the snackbars and is handed to the cart helpers for their stored-cart
    // writes.
    val scope = rememberCoroutineScope()
    val restoCartDao = remember { RestoCartDao() }
    val snackbarHostState = remember { SnackbarHostState() }
    // Products, pictures and tables are queried once, when the screen enters composition; later
    // changes elsewhere do not show while it stays composed.
    val barang = remember { RepositoryHelper.barangList(Docs.lokasi) }
    val gambarMap = remember {
        // Pictures are keyed by item code. The query leaves out rows with a null picture, and a
        // duplicated kode keeps the last row's bytes.
        mutableStateOf(RepositoryHelper.query("SELECT kode, gambar FROM barang WHERE gambar IS NOT NULL").associate { it.str("kode") to it["gambar"] as ByteArray })
    }
    val meja = remember { RepositoryHelper.query("SELECT id, nama FROM meja ORDER BY id") }
    // Category chips: Semua first, then each distinct non-null jenis in the order the items first
    // show it.
    val kategori = remember { listOf("Semua") + barang.mapNotNull { it.jenis }.distinct() }
    val selectedKategori = remember { mutableStateOf("Semua") }
    // An empty id means no table is chosen, which makes the cart key fall back to the selected
    // slot.
    var mejaId by remember { mutableStateOf("") }
    // Either DINEIN or TAKEAWAY; the order type matters only while no table is chosen.
    val tipeOrder = remember { mutableStateOf("DINEIN") }
    // Carts are keyed by table id, or by a slot id such as DINEIN_1 or TAKEAWAY. A snapshot map
    // makes every replacement of a cart recompose the screen.
    val cartPerMeja = remember { mutableStateMapOf<String, List<CartItem>>() }
    val selectedSlotId = remember { mutableStateOf("DINEIN_1") }
    val nextOrderNum = remember { mutableIntStateOf(0) }
    // This function only reads the slot list, to build chips and labels; the state itself is
    // passed on to the grid item content.
    val orderSlots = remember { mutableStateOf(listOf<OrderSlot>()) }
    var historyVersion by remember { mutableIntStateOf(0) }
    // Keyed on historyVersion, so the sales query runs again each time the counter is incremented,
    // as Bayar does after a save.
    val history = remember(historyVersion) {
        RepositoryHelper.query("SELECT * FROM trx WHERE jenis = 'PJ' ORDER BY no_trx DESC")
            .map { RestoHistoryItem(it.str("no_trx"), it.str("tanggal"), it.str("pihak"), it.num("total")) }
    }
    // State of the detail view: while showDetail is true, the history list is replaced by the
    // lines in detailItems, headed by the number in noTrxState.
    val noTrxState = remember { mutableStateOf("") }
    val detailItems = remember { mutableStateOf(listOf<HistoryDetailItem>()) }
    val showDetail = remember { mutableStateOf(false) }

    // Without a table the key is the selected slot, for example TAKEAWAY or DINEIN_2; with table
    // id 3 it is "3".
    val cartKey = mejaId.ifBlank { selectedSlotId.value }
    // The label falls back from the table's name, to the name of the slot with this key, to the
    // key itself, so an unlisted slot shows as e.g. DINEIN_2.
    val label = meja.firstOrNull { it.str("id") == mejaId }?.str("nama") ?: orderSlots.value.firstOrNull { it.mejaId == cartKey }?.mejaNama ?: cartKey
    // A key with no cart yet reads as an empty list, so the total is 0 and the list is empty.
    val cart = cartPerMeja[cartKey].orEmpty()
    val total = cart.sumOf { it.harga * it.qty }
    // Semua shows every product; any other chip keeps only the products whose jenis equals it.
    val shown = barang.filter { selectedKategori.value == "Semua" || it.jenis == selectedKategori.value }
    // Both handlers are rebuilt on each recomposition with the current cartKey, so the buttons act
    // on the cart being shown.
    val updateQty = RestoOrderScreenUpdateQty(cartPerMeja, cartKey, scope, restoCartDao)
    val removeItem = removeItemAction(cartPerMeja, cartKey, scope, restoCartDao)

    /** Runs [action]; then [done], or the reason it failed in the snackbar. */
    fun attempt(done: suspend () -> Unit, action: () -> Unit) {
        // The action runs at once on the calling thread. Any Exception is turned into its message,
        // or into its toString when the message is null.
        val error = try { action(); null } catch (e: Exception) { e.message ?: "$e" }
        // Snackbars and the done callback suspend, so they run in the screen's scope; done runs
        // only when the action threw nothing.
        scope.launch { if (error == null) done() else snackbarHostState.showSnackbar(error) }
    }

    // The outer box lets the snackbar host sit over the two-column layout.
    Box(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxSize(), Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f), Arrangement.spacedBy(8.dp)) {
                ScreenHeader("Order Resto", onBack)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Tanpa Meja clears the table, so the cart switches to the selected slot's
                    // in-memory cart.
                    FilterChip(mejaId == "", { mejaId = "" }, { Text("Tanpa Meja") })
                    meja.forEach { m ->
                        val id = m.str("id")
                        // Choosing a table loads its stored cart from the DAO in the click
                        // handler, replacing any in-memory copy under that id.
                        FilterChip(mejaId == id, { mejaId = id; cartPerMeja[id] = restoCartDao.getItemsByMeja(id) }, { Text(m.str("nama")) })
                    }
                    // The DINEIN and TAKEAWAY chips appear only while no table is chosen.
                    if (mejaId == "") listOf("DINEIN", "TAKEAWAY").forEach { t ->
                        FilterChip(tipeOrder.value == t, {
                            tipeOrder.value = t
                            // Choosing DINEIN always goes back to DINEIN_1, not the slot chosen
                            // before; TAKEAWAY has its single key.
                            selectedSlotId.value = if (t == "DINEIN") "DINEIN_1" else t
                        }, { Text(t) })
                    }
                }
                // The item classes are called through their own type: passed as a function value, the
                // Compose compiler's bridge for a class supertype fails at run time (AbstractMethodError).
                val kategoriContent = KategoriItemContent(kategori, selectedKategori)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // With no key the chips are tracked by position; the content-type lookup is
                    // built from the list's null default.
                    items(count = kategori.size, key = null, contentType = KategoriContentTypeLookup(ListNullContentType, kategori)) { kategoriContent(this, it) }
                }
                val barangContent = BarangGridItemContent(shown, mejaId, scope, restoCartDao, tipeOrder, cartPerMeja, selectedSlotId, nextOrderNum, orderSlots, gambarMap)
                // Adaptive cells fit as many columns of at least 200dp as the width allows, and
                // the weight gives the grid the height left below the chips.
                LazyVerticalGrid(GridCells.Adaptive(200.dp), Modifier.weight(1f)) {
                    // Grid items are keyed by item code; nonNull throws on a null key, and lazy
                    // keys must be unique, so codes must not repeat in the filtered list.
                    items(
                        count = shown.size,
                        key = GridKeyLookup({ (it as v_BarangModel).kode }, shown).nonNull(),
                        contentType = GridContentTypeLookup(GridNullContentType, shown),
                    ) { barangContent(this, it) }
                }
            }
            // The order panel has a fixed width of 400dp and fills the height beside the product
            // grid.
            CommonSurfaceCard(Modifier.width(400.dp).fillMaxHeight()) {
                Text("Pesanan $label", style = MaterialTheme.typography.titleMedium)
                // Slot chips appear only for a dine-in order without a table.
                if (mejaId == "" && tipeOrder.value == "DINEIN") FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    orderSlots.value.forEach { s ->
                        val subtotal = cartPerMeja[s.mejaId].orEmpty().sumOf { it.harga * it.qty }
                        FilterChip(selectedSlotId.value == s.mejaId, { selectedSlotId.value = s.mejaId }, { Text("${s.mejaNama} · Rp ${fmt(subtotal)}") })
                    }
                    // Order Baru only selects the next slot id: with 2 slots it picks DINEIN_3. It
                    // adds no slot itself.
                    CustomOutlinedButton("Order Baru", { selectedSlotId.value = "DINEIN_${orderSlots.value.size + 1}" })
                }
                LazyColumn(Modifier.weight(1f)) {
                    // Cart lines are keyed by product code, so each code may appear only once in a
                    // cart.
                    items(count = cart.size, key = ListKeyLookup({ (it as CartItem).barangKode }, cart).nonNull(), contentType = ListContentTypeLookup(ListNullContentType, cart)) { i ->
                        val item = cart[i]
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${item.nama} × ${item.qty}", Modifier.weight(1f))
                            Text(fmt(item.harga * item.qty))
                            // The minus button passes the quantity minus one; from a quantity of 1
                            // it asks for 0.
                            IconButton({ updateQty(item.barangKode, item.qty - 1) }) { Icon(Icons.Default.Remove, "Kurangi ${item.nama}") }
                            IconButton({ updateQty(item.barangKode, item.qty + 1) }) { Icon(Icons.Default.Add, "Tambah ${item.nama}") }
                            // Removes the whole line whatever its quantity.
                            IconButton({ removeItem(item.barangKode) }) { Icon(Icons.Default.Delete, "Hapus ${item.nama}") }
                        }
                    }
                }
                Text("Total: Rp ${fmt(total)}", style = MaterialTheme.typography.titleMedium)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The kitchen slip goes to the printer named in app settings; the sent
                    // snackbar shows only if printing threw nothing.
                    Button({ attempt({ RestoOrderSentSnackbar(snackbarHostState) }) { printText(AppSettingService().kitchenPrinterName, kitchenText(label, cart)) } }) { Text("Kirim ke Dapur") }
                    // The bill goes to the session's printer, in the width and format that
                    // billText works out.
                    Button({ attempt({ RestoBillPrintedSnackbar(snackbarHostState) }) { printText(SessionManager.getInstance().printerName, billText(label, cart)) } }) { Text("Cetak Bill") }
                    Button({
                        attempt({ snackbarHostState.showSnackbar("Pembayaran disimpan") }) {
                            // The save runs first, with the label as the party and quantities as
                            // doubles. If it throws, the cart is neither cleared nor dropped and
                            // the error shows in the snackbar.
                            Docs.save("PJ", cart.map { DocLine(it.barangKode, it.nama, it.qty.toDouble(), it.harga) }, label, total)
                            // Stored cart rows exist only for tables, so only a table's cart is
                            // cleared in the DAO; slot carts live only in the map.
                            if (mejaId.isNotBlank()) restoCartDao.clear(mejaId)
                            cartPerMeja.remove(cartKey)
                            // Bumping the counter re-runs the remembered history query, so the new
                            // sale appears in the list.
                            historyVersion++
                        }
                    }) { Text("Bayar") }
                }
                HorizontalDivider()
                // The detail view and the history list share this space; only one of them is shown
                // at a time.
                if (showDetail.value) {
                    Text("Detail ${noTrxState.value}", style = MaterialTheme.typography.titleMedium)
                    // Each detail line shows the quantity and the line total, computed as price
                    // times quantity.
                    detailItems.value.forEach { Text("${it.nama} × ${fmt(it.qty)}  Rp ${fmt(it.harga * it.qty)}") }
                    // Tutup hides the detail and brings back the history list.
                    TextButton({ showDetail.value = false }) { Text("Tutup") }
                } else {
                    Text("Riwayat", style = MaterialTheme.typography.titleMedium)
                    LazyColumn(Modifier.weight(1f)) {
                        // History rows are unkeyed, so they are tracked by position.
                        items(history.size) { i ->
                            val h = history[i]
                            Text(
                                "${h.noTrx} · ${h.pihak} · Rp ${fmt(h.total)}",
                                Modifier.clickable(onClick = LoadHistoryDetailAction(h, scope, noTrxState, detailItems, showDetail, snackbarHostState))
                            )
                        }
                    }
                }
            }
        }
        // The snackbar host is drawn last, over the layout at bottom centre.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
}
