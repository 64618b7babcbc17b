/*
 * Keeps expedition entries in the expedisi table through the shared record screen. The form
 * inserts a name, a destination and a shipping cost parsed by parseNumber, and the list shows
 * every row in id order. The Hapus action deletes the chosen row by its id. A navigator entry
 * wraps the screen in the scale box and gradient background, and back pops it.
 */
package snr.keikopos.feature.transaksi.expedisi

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

/** Expeditions and their shipping cost: add, list, delete. */
@Composable
fun ExpedisiScreen(onBack: () -> Unit) = RecordScreen(
    title = "Expedisi",
    onBack = onBack,
    fields = listOf(FormField("nama", "Nama Expedisi"), FormField("tujuan", "Tujuan"), FormField("ongkir", "Ongkir", number = true, positive = true)),
    columns = listOf("nama" to "Nama", "tujuan" to "Tujuan", "ongkir" to "Ongkir"),
    load = { RepositoryHelper.query("SELECT * FROM expedisi ORDER BY id") },
    onSave = { v, _ ->
        RepositoryHelper.update("INSERT INTO expedisi (nama, tujuan, ongkir) VALUES (?, ?, ?)", v["nama"], v["tujuan"], parseNumber(v.getValue("ongkir")))
        "Expedisi ${v["nama"]} disimpan"
    },
    actions = listOf("Hapus" to { row -> RepositoryHelper.update("DELETE FROM expedisi WHERE id = ?", row["id"]); "Expedisi ${row["nama"]} dihapus" }),
)

/**
 * This entry needs a Navigator in the composition, because currentOrThrow throws without one.
 */
class ExpedisiFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                ExpedisiScreen(onBack = { navigator.pop() })
            }
        }
    }
}
