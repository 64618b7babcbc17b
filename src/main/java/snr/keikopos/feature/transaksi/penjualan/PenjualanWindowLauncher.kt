package snr.keikopos.feature.transaksi.penjualan

import androidx.compose.material3.Surface
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.Modifier
import java.awt.GraphicsEnvironment
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.theme.AppTheme

/** Opens the sales screen in a window of its own, where the machine shows windows. */
object PenjualanWindowLauncher {
    fun isSupported(): Boolean = !GraphicsEnvironment.isHeadless()

    fun openWindow() {
        val window = ComposeWindow()
        window.title = "Penjualan"
        window.setSize(1100, 750)
        window.setLocationRelativeTo(null)
        window.setContent {
            AppTheme {
                Surface(Modifier.onPreviewKeyEvent { e -> (e.key == Key.Escape).also { if (it) window.dispose() } }) {
                    ResponsiveScaleBox { PenjualanScreen(onBack = { window.dispose() }) }
                }
            }
        }
        window.isVisible = true
    }
}
