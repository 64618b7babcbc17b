package snr.keikopos.feature.transaksi.bilyet_giro

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun BilyetGiroScreen(onBack: () -> Unit) {
    ScreenHeader("Bilyet Giro", onBack)
}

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
