package snr.keikopos.feature.transaksi.expedisi

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun ExpedisiScreen(onBack: () -> Unit) {
    ScreenHeader("Expedisi", onBack)
}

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
