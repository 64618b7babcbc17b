package snr.keikopos.feature.akuntansi.jurnal_umum

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun JurnalUmumScreen(onBack: () -> Unit) {
    ScreenHeader("Jurnal Umum", onBack)
}

class JurnalUmumFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                JurnalUmumScreen(onBack = { navigator.pop() })
            }
        }
    }
}
