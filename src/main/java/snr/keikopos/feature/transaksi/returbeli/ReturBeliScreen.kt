package snr.keikopos.feature.transaksi.returbeli

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun ReturBeliScreen(onBack: () -> Unit) {
    ScreenHeader("Retur Beli", onBack)
}

class ReturBeliFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                ReturBeliScreen(onBack = { navigator.pop() })
            }
        }
    }
}
