package snr.keikopos.feature.transaksi.kas_keluar

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun KasKeluarScreen(onBack: () -> Unit) {
    ScreenHeader("Kas Keluar", onBack)
}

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
