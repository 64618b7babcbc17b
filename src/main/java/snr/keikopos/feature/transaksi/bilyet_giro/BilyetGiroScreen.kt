/*
 * Keeps giro cheques in the bilyet_giro table through the shared record screen. The form saves
 * number, bank, party, due date (defaulting to today) and an amount parsed by parseNumber. The
 * list reads every row by id, with a status column worked out in SQL: Cair where cair is 1 and
 * Belum cair otherwise. The Cairkan action sets cair to 1 on the chosen row by its id, so its
 * status reads Cair on the next load. A navigator entry wraps the screen and pops itself on back.
 */
package snr.keikopos.feature.transaksi.bilyet_giro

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

/** Giro cheques: add, list, and mark cleared. */
@Composable
fun BilyetGiroScreen(onBack: () -> Unit) = RecordScreen(
    title = "Bilyet Giro",
    onBack = onBack,
    fields = listOf(
        FormField("nomor", "Nomor"), FormField("bank", "Bank"), FormField("pihak", "Pihak"),
        FormField("jatuh_tempo", "Jatuh Tempo", default = ::today), FormField("jumlah", "Jumlah", number = true, positive = true),
    ),
    columns = listOf("nomor" to "Nomor", "bank" to "Bank", "pihak" to "Pihak", "jatuh_tempo" to "Jatuh Tempo", "jumlah" to "Jumlah", "status" to "Status"),
    load = { RepositoryHelper.query("SELECT *, CASE cair WHEN 1 THEN 'Cair' ELSE 'Belum cair' END AS status FROM bilyet_giro ORDER BY id") },
    onSave = { v, _ ->
        RepositoryHelper.update(
            "INSERT INTO bilyet_giro (nomor, bank, pihak, jatuh_tempo, jumlah) VALUES (?, ?, ?, ?, ?)",
            v["nomor"], v["bank"], v["pihak"], v["jatuh_tempo"], parseNumber(v.getValue("jumlah"))
        )
        "Giro ${v["nomor"]} disimpan"
    },
    actions = listOf("Cairkan" to { row -> RepositoryHelper.update("UPDATE bilyet_giro SET cair = 1 WHERE id = ?", row["id"]); "Giro ${row["nomor"]} cair" }),
)

/**
 * This entry needs a Navigator in the composition, because currentOrThrow throws without one.
 */
class BilyetGiroFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                BilyetGiroScreen(onBack = { navigator.pop() })
            }
        }
    }
}
