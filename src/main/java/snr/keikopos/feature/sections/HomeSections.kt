/*
 * Builds the Master and Setting tabs as rows of buttons that each push a Voyager screen.
 * PushButtons takes pairs of title and factory. The factory is called only on a click, so each
 * press pushes a new screen instance.
 */
package snr.keikopos.feature.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.feature.master.BarangFullScreenBinding
import snr.keikopos.feature.master.MejaFullScreenBinding
import snr.keikopos.feature.master.PerusahaanFullScreenBinding
import snr.keikopos.feature.produksi.BOMFullScreenBinding
import snr.keikopos.feature.tools.SettingScreen
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomOutlinedButton

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PushButtons(vararg targets: Pair<String, () -> Screen>) {
    // currentOrThrow throws when no Voyager Navigator encloses this composable.
    val navigator = LocalNavigator.currentOrThrow
    FlowRow(horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm)) {
        // FlowRow wraps the buttons onto a new line when the row is full; the order on screen is
        // the order of the arguments.
        targets.forEach { (title, screen) -> CustomOutlinedButton(title, { navigator.push(screen()) }) }
    }
}

/** The Master tab: the item, table, company and bill-of-material screens. */
@Composable
fun MasterSection() = PushButtons(
    "Barang" to ::BarangFullScreenBinding,
    "Meja" to ::MejaFullScreenBinding,
    "Perusahaan" to ::PerusahaanFullScreenBinding,
    "Bill of Material" to ::BOMFullScreenBinding,
)

/** The Setting tab. */
@Composable
fun SettingSection() = PushButtons("Pengaturan" to { SettingScreen() })
