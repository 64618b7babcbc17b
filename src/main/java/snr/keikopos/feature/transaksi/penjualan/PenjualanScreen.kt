package snr.keikopos.feature.transaksi.penjualan

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun PenjualanScreen(onBack: () -> Unit) {
    ScreenHeader("Penjualan", onBack)
}

class PenjualanFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                PenjualanScreen(onBack = { navigator.pop() })
            }
        }
    }
}
