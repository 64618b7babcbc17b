/*
 * Lets the user build a manual journal entry line by line in memory, then saves all lines under
 * one new JU number. RecordScreen supplies the date and description fields and the list of saved
 * JU lines. onSave writes the lines only when their totals balance. addJurnal is the shared writer
 * for journal lines, used both here and by the automatic posting in prosesJurnal.
 */
package snr.keikopos.feature.akuntansi.jurnal_umum

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlin.math.abs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.num
import snr.keikopos.feature.akuntansi.jurnal.ACCOUNTS
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.FormField
import snr.keikopos.global.FormFields
import snr.keikopos.global.Notice
import snr.keikopos.global.NoticeLine
import snr.keikopos.global.RecordRow
import snr.keikopos.global.RecordScreen
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.cell
import snr.keikopos.global.checkForm
import snr.keikopos.global.parseNumber
import snr.keikopos.global.refuse
import snr.keikopos.global.rememberFormValues
import snr.keikopos.global.today

/**
 * Each pair is a jurnal column name and its header; the first element also keys the row maps.
 */
val JURNAL_COLUMNS = listOf("no_jurnal" to "No. Jurnal", "tanggal" to "Tanggal", "keterangan" to "Keterangan", "akun" to "Akun", "debit" to "Debit", "kredit" to "Kredit")

/** Writes one line of a journal entry. */
fun addJurnal(no: String, tanggal: Any?, keterangan: Any?, akun: String, debit: Double, kredit: Double) = RepositoryHelper.update(
    "INSERT INTO jurnal (no_jurnal, tanggal, keterangan, akun, debit, kredit) VALUES (?, ?, ?, ?, ?, ?)", no, tanggal, keterangan, akun, debit, kredit
)

/**
 * An entered line held in memory only until the entry is saved.
 */
private class Line(val akun: String, val debit: Double, val kredit: Double)

/** A manual journal entry: saved only when its debits equal its credits and are above zero. */
@Composable
fun JurnalUmumScreen(onBack: () -> Unit) {
    // The lines live in this composable's remember, so they are lost when the screen leaves
    // composition.
    val lines = remember { mutableStateListOf<Line>() }
    // onSave refuses when the debit total is not above 0 or differs from the credit total by more
    // than 0.005. For example, debit 100 and credit 100.004 pass, while debit 100 and credit 99
    // are refused.
    RecordScreen(
        title = "Jurnal Umum",
        onBack = onBack,
        fields = listOf(FormField("tanggal", "Tanggal", default = ::today), FormField("keterangan", "Keterangan")),
        columns = JURNAL_COLUMNS,
        load = { RepositoryHelper.query("SELECT * FROM jurnal WHERE no_jurnal LIKE 'JU-%' ORDER BY id") },
        onSave = { v, _ ->
            val debit = lines.sumOf { it.debit }
            if (debit <= 0 || abs(debit - lines.sumOf { it.kredit }) > 0.005) refuse("Debit dan kredit harus seimbang dan lebih dari 0")
            val no = RepositoryHelper.transaction {
                // The number is the count of distinct JU numbers plus one; for example, JU-0001 to
                // JU-0003 give JU-0004. Inside the transaction, the count and all lines are
                // written together.
                val n = RepositoryHelper.query("SELECT COUNT(DISTINCT no_jurnal) AS n FROM jurnal WHERE no_jurnal LIKE 'JU-%'").first().num("n").toInt()
                "JU-%04d".format(n + 1).also { no -> lines.forEach { addJurnal(no, v["tanggal"], v["keterangan"], it.akun, it.debit, it.kredit) } }
            }
            lines.clear()
            "Jurnal $no disimpan"
        },
    ) {
        // A separate notice from RecordScreen's, used only for adding lines.
        val notice = remember { Notice() }
        // The account choices are every distinct account name in ACCOUNTS, debit and credit sides
        // alike.
        val fields = listOf(
            FormField("akun", "Akun", options = { ACCOUNTS.values.flatMap { it.toList() }.distinct() }),
            FormField("debit", "Debit", number = true, required = false), FormField("kredit", "Kredit", number = true, required = false),
        )
        val values = rememberFormValues(fields)
        FormFields(fields, values)
        Button({
            notice.run {
                val v = checkForm(fields, values)
                // A blank debit or credit field counts as 0.0. A line may carry both a debit and a
                // credit.
                lines += Line(v.getValue("akun"), parseNumber(v.getValue("debit")) ?: 0.0, parseNumber(v.getValue("kredit")) ?: 0.0)
                // All three fields are cleared so the next line starts empty.
                fields.forEach { values[it.key] = "" }
                "" // the new line shows below
            }
        }) { Text("Tambah") }
        NoticeLine(notice)
        // Each remove button deletes by the index its line had when it was composed.
        lines.forEachIndexed { i, l -> RecordRow(listOf(l.akun, cell(l.debit), cell(l.kredit))) { TextButton({ lines.removeAt(i) }) { Text("Hapus") } } }
    }
}

/**
 * Shows the manual journal screen full size; going back pops the navigator.
 */
class JurnalUmumFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                JurnalUmumScreen(onBack = { navigator.pop() })
            }
        }
    }
}
