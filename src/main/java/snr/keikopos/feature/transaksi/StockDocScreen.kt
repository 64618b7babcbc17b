/*
 * Provides the shared screen for stock documents: a head form, a line editor, an optional payment
 * row with change, and below it the saved documents. Lines live in a state list. On Simpan, the
 * screen checks the form, refuses a target equal to this location or a short cash payment, passes
 * the lines through prepare, and saves with Docs.save. On success, the form is reset and version
 * is bumped, which reruns the query so the new document appears.
 */
package snr.keikopos.feature.transaksi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import snr.keikopos.db.DocLine
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.Row
import snr.keikopos.global.CommonSurfaceCard
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.FormField
import snr.keikopos.global.FormFields
import snr.keikopos.global.LinesEditor
import snr.keikopos.global.Notice
import snr.keikopos.global.NoticeLine
import snr.keikopos.global.RecordRow
import snr.keikopos.global.ScreenHeader
import snr.keikopos.global.cell
import snr.keikopos.global.checkForm
import snr.keikopos.global.formatCurrency
import snr.keikopos.global.parseNumber
import snr.keikopos.global.refuse
import snr.keikopos.global.rememberFormValues

/** The lines of saved documents of a kind, with the system count that an opname found. */
const val DOC_LINES = "SELECT d.*, t.tanggal, d.qty - d.selisih AS sistem FROM trx_detail d JOIN trx t ON t.no_trx = d.no_trx WHERE t.jenis = ? ORDER BY d.id DESC"

/**
 * A stock document of [jenis]: an optional [pihak] (its label), target location and payment (cash
 * with the change, or credit), its lines, and the list of saved ones. [prepare] turns the lines
 * into those saved, or refuses them.
 */
@Composable
fun StockDocScreen(
    title: String,
    jenis: String,
    onBack: () -> Unit,
    pihak: String? = null,
    tujuan: Boolean = false,
    payment: Boolean = false,
    price: ((Row) -> Double)? = null,
    positive: Boolean = true,
    columns: List<Pair<String, String>> = listOfNotNull(
        "no_trx" to "No", "tanggal" to "Tanggal", pihak?.let { "pihak" to it }, if (tujuan) "lokasi_tujuan" to "Tujuan" else null,
        price?.let { "total" to "Total" }, if (payment) "cara" to "Cara Bayar" else null,
    ),
    sql: String = "SELECT *, CASE kredit WHEN 1 THEN 'Kredit' ELSE 'Tunai' END AS cara FROM trx WHERE jenis = ? ORDER BY no_trx DESC",
    prepare: (List<DocLine>) -> List<DocLine> = { it },
) {
    // notice.run is used below as a condition, and the reset runs only when it yields true;
    // NoticeLine shows its message.
    val notice = remember { Notice() }
    val lines = remember { mutableStateListOf<DocLine>() }
    val head = listOfNotNull(pihak?.let { FormField("pihak", it, required = false) }, if (tujuan) FormField("tujuan", "Lokasi Tujuan") else null)
    val pay = listOfNotNull(if (payment) FormField("bayar", "Bayar", number = true, required = false) else null)
    val values = rememberFormValues(head + pay)
    var kredit by remember { mutableStateOf(false) }
    var version by remember { mutableIntStateOf(0) }
    // The list reloads only when version changes; jenis is the query's one parameter, which both
    // the default sql and DOC_LINES expect.
    val rows = remember(version) { RepositoryHelper.query(sql, jenis) }
    // The total is qty times harga summed over the lines, e.g. 3 at 2,000 plus 1 at 500 gives
    // 6,500.
    val total = lines.sumOf { it.qty * it.harga }
    // A blank or unparsable bayar counts as 0.
    val paid = parseNumber(values["bayar"].orEmpty()) ?: 0.0
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm)) {
        ScreenHeader(title, onBack)
        CommonSurfaceCard(Modifier.fillMaxWidth()) {
            FormFields(head, values)
            LinesEditor(lines, notice, price, positive)
            if (payment) Row(verticalAlignment = Alignment.CenterVertically) {
                FormFields(pay, values)
                Checkbox(kredit, { kredit = it }, Modifier.testTag("kredit"))
                Text("Kredit")
                // Change shows only for cash with a positive total that is fully covered: paying
                // 10,000 on 6,500 shows 3,500.
                if (!kredit && total > 0 && paid >= total) Text("  Kembalian: ${formatCurrency(paid - total)}")
            }
            Button({
                if (notice.run {
                        val v = checkForm(head + pay, values)
                        // The target location is compared with this location ignoring case.
                        if (v["tujuan"].equals(Docs.lokasi, true)) refuse("Lokasi tujuan sama dengan lokasi ini")
                        // Only cash is checked here; a credit document may be paid less than its
                        // total.
                        if (payment && !kredit && paid < total) refuse("Bayar kurang dari total")
                        // The stored payment is capped at the total, e.g. paying 10,000 on 6,500
                        // stores 6,500; prepare runs before Docs.save, so its refusal comes first.
                        val no = Docs.save(jenis, prepare(lines.toList()), v["pihak"].orEmpty(), minOf(paid, total), kredit, v["tujuan"])
                        "$title $no disimpan" + if (payment && !kredit) ", kembalian ${formatCurrency(paid - total)}" else ""
                    }) {
                    lines.clear()
                    // Every field is emptied, bayar included, so no payment carries over.
                    values.keys.forEach { values[it] = "" }
                    kredit = false
                    // Bumping version reloads rows, so the saved document is listed.
                    version++
                }
            }) { Text("Simpan") }
            NoticeLine(notice)
        }
        CommonSurfaceCard(Modifier.fillMaxWidth()) {
            RecordRow(columns.map { it.second }, bold = true)
            // Each row shows the values of the columns' keys through cell, in the order given by
            // columns.
            rows.forEach { row -> RecordRow(columns.map { cell(row[it.first]) }) }
        }
    }
}
