/*
 * Posts double-entry journal lines for each row of trx, kas and pembayaran whose jurnal flag is
 * still 0. ACCOUNTS picks the debit and credit account for each kind. prosesJurnal runs everything
 * in one transaction and sets each row's flag after its lines are written, so each row is
 * journaled once. ProsesJurnalScreen runs it from a button and reloads the jurnal list after each
 * press.
 */
package snr.keikopos.feature.akuntansi.jurnal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.num
import snr.keikopos.db.str
import snr.keikopos.feature.akuntansi.jurnal_umum.JURNAL_COLUMNS
import snr.keikopos.feature.akuntansi.jurnal_umum.addJurnal
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.Notice
import snr.keikopos.global.NoticeLine
import snr.keikopos.global.RecordRow
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader
import snr.keikopos.global.cell

/** Debit and credit account of each kind; a trx kind ends in K when on credit, in P for a payment against it. */
val ACCOUNTS = mapOf(
    "PJ" to ("Kas" to "Penjualan"), "PJK" to ("Piutang" to "Penjualan"),
    "PB" to ("Persediaan" to "Kas"), "PBK" to ("Persediaan" to "Hutang"), "RJ" to ("Penjualan" to "Kas"), "RB" to ("Kas" to "Persediaan"),
    "KM" to ("Kas" to "Pendapatan Lain"), "KK" to ("Biaya" to "Kas"), "BO" to ("Biaya" to "Kas"), "UMS" to ("Uang Muka" to "Kas"),
    "PJP" to ("Kas" to "Piutang"), "PBP" to ("Hutang" to "Kas"),
)

/** Each table with its rows not yet journaled; dp is what a credit document paid at once. */
private val SOURCES = listOf(
    "trx" to "SELECT no_trx AS no, tanggal, jenis || CASE kredit WHEN 1 THEN 'K' ELSE '' END AS kind, jenis || ' ' || pihak AS ket, total AS jumlah, " +
        "CASE kredit WHEN 1 THEN bayar ELSE 0 END AS dp, rowid AS rid FROM trx WHERE jenis IN ('PJ', 'PB', 'RJ', 'RB') AND total > 0 AND jurnal = 0",
    "kas" to "SELECT 'KAS-' || id AS no, tanggal, jenis AS kind, keterangan AS ket, jumlah, 0 AS dp, id AS rid FROM kas WHERE jurnal = 0",
    "pembayaran" to "SELECT 'BYR-' || p.id AS no, p.tanggal, t.jenis || 'P' AS kind, 'Pembayaran ' || p.no_trx AS ket, p.jumlah, 0 AS dp, p.id AS rid " +
        "FROM pembayaran p JOIN trx t ON t.no_trx = p.no_trx WHERE p.jurnal = 0",
)

/** Journals every row not yet journaled and marks it, in one transaction; returns how many. */
fun prosesJurnal(): Int = RepositoryHelper.transaction {
    // Adds up the row counts of the three sources to give the number of source rows handled.
    SOURCES.sumOf { (table, sql) ->
        val rows = RepositoryHelper.query(sql)
        for (r in rows) {
            // A credit document's dp is a cash one.
            val kind = r.str("kind")
            // A credit document is split into an amount on credit and a cash down payment. For
            // example, a PJ on credit with total 100 and bayar 30 gives PJK 70 (Piutang/Penjualan)
            // and PJ 30 (Kas/Penjualan). A document paid in full has dp 0, so only its own kind is
            // posted. Amounts of zero or less are dropped.
            listOf(kind to r.num("jumlah") - r.num("dp"), kind.removeSuffix("K") to r.num("dp")).filter { it.second > 0 }.forEach { (k, amount) ->
                val (debit, kredit) = ACCOUNTS.getValue(k)
                // Each amount gives a debit line and a credit line with the same number, date and
                // description, so each entry balances.
                addJurnal(r.str("no"), r["tanggal"], r["ket"], debit, amount, 0.0)
                addJurnal(r.str("no"), r["tanggal"], r["ket"], kredit, 0.0, amount)
            }
            // The source query's rid is matched against the table's rowid.
            RepositoryHelper.update("UPDATE $table SET jurnal = 1 WHERE rowid = ?", r["rid"])
        }
        // Rows are counted even when both of their amounts were dropped; such rows are still
        // marked as journaled.
        rows.size
    }
}

/** "Proses" journals what is not yet journaled; the journal lines are listed. */
@Composable
fun ProsesJurnalScreen(onBack: () -> Unit) {
    val notice = remember { Notice() }
    // Raising version makes the remember below run its query again.
    var version by remember { mutableIntStateOf(0) }
    val rows = remember(version) { RepositoryHelper.query("SELECT * FROM jurnal ORDER BY id") }
    Column {
        ScreenHeader("Proses Jurnal", onBack)
        // version is raised after notice.run returns, so the list reloads after every press.
        Button({ notice.run { "${prosesJurnal()} transaksi dijurnal" }; version++ }) { Text("Proses") }
        NoticeLine(notice)
        RecordRow(JURNAL_COLUMNS.map { it.second }, bold = true)
        HorizontalDivider()
        // The first element of each JURNAL_COLUMNS pair is the row key read for each cell.
        LazyColumn { items(rows) { row -> RecordRow(JURNAL_COLUMNS.map { cell(row[it.first]) }) } }
    }
}

/**
 * Shows the journal-posting screen full size; going back pops the navigator.
 */
class ProsesJurnalFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                ProsesJurnalScreen(onBack = { navigator.pop() })
            }
        }
    }
}
