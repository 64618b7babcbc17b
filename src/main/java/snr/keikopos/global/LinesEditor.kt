/*
 * Edits a stock document's lines in memory. The input row checks an entry with checkForm, looks
 * the item up through Docs.barang and appends a DocLine to the caller's snapshot list. Below it,
 * each line is listed with a remove button. The price input, price columns and total appear only
 * when a price function is given. Every message goes to the caller's Notice.
 */
package snr.keikopos.global

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import snr.keikopos.db.DocLine
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.Row
import snr.keikopos.db.str

/**
 * The lines of a stock document: an item code and a quantity above zero, and where [price] is
 * given a price that the item supplies when it is left empty. An unknown code is refused; without
 * [positive] a quantity of 0 is taken too.
 */
@Composable
fun LinesEditor(lines: SnapshotStateList<DocLine>, notice: Notice, price: ((Row) -> Double)? = null, positive: Boolean = true) {
    // listOfNotNull drops the price field when price is null, so the form then holds only kode and
    // qty.
    val fields = listOfNotNull(
        FormField("kode", "Kode Barang", options = { RepositoryHelper.query("SELECT kode FROM barang ORDER BY kode").map { it.str("kode") } }),
        FormField("qty", "Qty", number = true, positive = positive),
        price?.let { FormField("harga", "Harga", number = true, required = false) },
    )
    val values = rememberFormValues(fields)
    Row(verticalAlignment = Alignment.CenterVertically) {
        FormFields(fields, values)
        Button({
            // notice.run shows the added message, or catches a Refusal from checkForm or a failure
            // of the item lookup and shows its message; in that case no line is added.
            notice.run {
                val v = checkForm(fields, values)
                val barang = Docs.barang(v.getValue("kode"))
                // An entered price wins. An empty one gives null from parseNumber and falls to
                // price(barang), then to 0.0 without a price function. For example, blank harga
                // with price returning 8000.0 stores 8000.0.
                val harga = v["harga"]?.let(::parseNumber) ?: price?.invoke(barang) ?: 0.0
                // The !! holds because checkForm already refused an empty or non-numeric qty. Code
                // and name come from the looked-up item, not from the typed text.
                lines += DocLine(barang.str("kode"), barang.str("nama"), parseNumber(v.getValue("qty"))!!, harga)
                // Every input is emptied so the next line starts from blank fields.
                fields.forEach { values[it.key] = "" }
                "${barang.str("nama")} ditambahkan"
            }
        }) { Text("Tambah") }
    }
    RecordRow(listOfNotNull("Kode", "Nama", "Qty", price?.let { "Harga" }, price?.let { "Subtotal" }, ""), bold = true)
    lines.forEachIndexed { i, line ->
        RecordRow(listOfNotNull(line.kode, line.nama, cell(line.qty), price?.let { cell(line.harga) }, price?.let { cell(line.qty * line.harga) })) {
            // Removes by the index captured in this composition; the list recomposes once the item
            // is gone.
            TextButton({ lines.removeAt(i) }) { Text("Hapus") }
        }
    }
    // Sums qty times harga over all lines: 2 × 1500 plus 1 × 500 gives 3500.0, shown as "3.500".
    if (price != null) Text("Total: ${formatCurrency(lines.sumOf { it.qty * it.harga })}", style = MaterialTheme.typography.titleMedium)
}
