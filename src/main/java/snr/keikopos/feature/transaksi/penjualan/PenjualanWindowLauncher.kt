package snr.keikopos.feature.transaksi.penjualan

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import java.awt.GraphicsEnvironment
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.theme.AppTheme

/** Opens the sales screen in a window of its own, where the machine shows windows. */
object PenjualanWindowLauncher {
    private var open by mutableStateOf(false)

    fun isSupported(): Boolean = !GraphicsEnvironment.isHeadless()

    fun openWindow() {
        open = true
    }

    /** The sales window while it is open, beside the main window; its back and Escape close it. */
    @Composable
    fun SalesWindow() {
        if (!open) return
        val close = { open = false }
        Window(close, rememberWindowState(width = 1100.dp, height = 750.dp), title = "Penjualan", onKeyEvent = {
            (it.key == Key.Escape && it.type == KeyEventType.KeyDown).also { back -> if (back) close() }
        }) {
            AppTheme { Surface { ResponsiveScaleBox { PenjualanScreen(onBack = close) } } }
        }
    }
}
