/*
 * Shared cash-book screen for one kind of cash row, plus the cash-out screen built on it.
 * KasScreen lists the kas rows whose jenis matches, oldest id first, and saves the form as a new
 * row of that kind. When a pihak label is given, a pihak field and a pihak column are added under
 * that label; otherwise listOfNotNull drops both. The saved amount goes through parseNumber, and
 * the confirmation message uses the screen title.
 */
package snr.keikopos.feature.transaksi.kas_keluar

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.FormField
import snr.keikopos.global.RecordScreen
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.parseNumber
import snr.keikopos.global.today

/** The cash rows of one [jenis] (KM, KK, BO, UMS), with a [pihak] where the kind has one. */
@Composable
fun KasScreen(title: String, jenis: String, onBack: () -> Unit, pihak: String? = null) = RecordScreen(
    title = title,
    onBack = onBack,
    fields = listOfNotNull(
        FormField("tanggal", "Tanggal", default = ::today),
        pihak?.let { FormField("pihak", it) },
        FormField("keterangan", "Keterangan"),
        FormField("jumlah", "Jumlah", number = true, positive = true),
    ),
    columns = listOfNotNull("tanggal" to "Tanggal", pihak?.let { "pihak" to it }, "keterangan" to "Keterangan", "jumlah" to "Jumlah"),
    load = { RepositoryHelper.query("SELECT * FROM kas WHERE jenis = ? ORDER BY id", jenis) },
    onSave = { v, _ ->
        RepositoryHelper.update(
            "INSERT INTO kas (jenis, tanggal, pihak, keterangan, jumlah) VALUES (?, ?, ?, ?, ?)",
            jenis, v["tanggal"], v["pihak"], v["keterangan"], parseNumber(v.getValue("jumlah"))
        )
        "$title disimpan"
    },
)

/**
 * Cash out is kind KK and has no party field or column.
 */
@Composable
fun KasKeluarScreen(onBack: () -> Unit) = KasScreen("Kas Keluar", "KK", onBack)

/**
 * Navigator entry whose back action pops it off the stack.
 */
class KasKeluarFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                KasKeluarScreen(onBack = { navigator.pop() })
            }
        }
    }
}
