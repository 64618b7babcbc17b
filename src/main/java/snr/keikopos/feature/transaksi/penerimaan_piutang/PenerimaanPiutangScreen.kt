/*
 * Records payments against credit sales through a settlement screen that debts also reuse. owed
 * lists the credit documents of a kind with sisa = total minus bayar minus all pembayaran rows for
 * that number, rounded to two places, and keeps only those above zero. For example, total 100,
 * bayar 30 and payments of 50 leave a sisa of 20. Saving re-reads that list, refuses a number no
 * longer on it, and refuses an amount above sisa (25 against 20 is refused). It then inserts the
 * payment dated today, so a fully paid document drops out of the list.
 */
package snr.keikopos.feature.transaksi.penerimaan_piutang

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.Row
import snr.keikopos.db.num
import snr.keikopos.db.str
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.FormField
import snr.keikopos.global.RecordScreen
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.parseNumber
import snr.keikopos.global.refuse
import snr.keikopos.global.today

/** Credit documents of [jenis] still owed, with what is left (sisa). */
fun owed(jenis: String): List<Row> = RepositoryHelper.query(
    "SELECT * FROM (SELECT no_trx, pihak, total, ROUND(total - bayar - COALESCE((SELECT SUM(jumlah) FROM pembayaran p " +
        "WHERE p.no_trx = t.no_trx), 0), 2) AS sisa FROM trx t WHERE jenis = ? AND kredit = 1) WHERE sisa > 0 ORDER BY no_trx", jenis
)

/** Payments against credit documents of [jenis], up to what is left. */
@Composable
fun PelunasanScreen(title: String, jenis: String, pihak: String, onBack: () -> Unit) = RecordScreen(
    title = title,
    onBack = onBack,
    fields = listOf(FormField("no_trx", "No. Transaksi", options = { owed(jenis).map { it.str("no_trx") } }), FormField("jumlah", "Jumlah", number = true, positive = true)),
    columns = listOf("no_trx" to "No. Transaksi", "pihak" to pihak, "total" to "Total", "sisa" to "Sisa"),
    load = { owed(jenis) },
    onSave = { v, _ ->
        val doc = owed(jenis).find { it["no_trx"] == v["no_trx"] } ?: refuse("${v["no_trx"]} tidak ada dalam daftar")
        val jumlah = parseNumber(v.getValue("jumlah"))!!
        if (jumlah > doc.num("sisa")) refuse("Jumlah melebihi sisa")
        RepositoryHelper.update("INSERT INTO pembayaran (no_trx, tanggal, jumlah) VALUES (?, ?, ?)", doc["no_trx"], today(), jumlah)
        "Pembayaran ${doc["no_trx"]} disimpan"
    },
)

/**
 * Receivables are the credit documents of kind PJ, with the party column labelled Pelanggan.
 */
@Composable
fun PenerimaanPiutangScreen(onBack: () -> Unit) = PelunasanScreen("Piutang", "PJ", "Pelanggan", onBack)

/**
 * Navigator entry whose back pops it; currentOrThrow throws when no Navigator is provided.
 */
class PenerimaanPiutangFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                PenerimaanPiutangScreen(onBack = { navigator.pop() })
            }
        }
    }
}
