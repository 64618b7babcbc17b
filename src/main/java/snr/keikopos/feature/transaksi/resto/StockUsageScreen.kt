/*
 * Records stock used up as PS documents. LinesEditor appends to the remembered lines list.
 * RecordScreen's save hands a copy of that list to Docs.save, clears the list and the editor's
 * message, and reloads the PS rows from trx, newest number first.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import snr.keikopos.db.DocLine
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.global.LinesEditor
import snr.keikopos.global.Notice
import snr.keikopos.global.NoticeLine
import snr.keikopos.global.RecordScreen

/** Stock used up (kitchen, breakage): lines of item and quantity, saved as a PS document. */
@Composable
fun StockUsageScreen(onBack: () -> Unit) {
    // Cleared only after Docs.save returns, so when the save throws, RecordScreen's notice shows
    // why and the entered lines stay in place.
    val lines = remember { mutableStateListOf<DocLine>() }
    val notice = remember { Notice() }
    RecordScreen(
        title = "Penggunaan Stok",
        onBack = onBack,
        fields = emptyList(),
        columns = listOf("no_trx" to "No", "tanggal" to "Tanggal"),
        load = { RepositoryHelper.query("SELECT * FROM trx WHERE jenis = 'PS' ORDER BY no_trx DESC") },
        onSave = { _, _ ->
            val no = Docs.save("PS", lines.toList())
            lines.clear()
            notice.text = ""
            "Penggunaan stok $no disimpan"
        },
        extra = { LinesEditor(lines, notice); NoticeLine(notice) },
    )
}
