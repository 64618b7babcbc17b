package snr.keikopos.feature.akuntansi.jurnal

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun ProsesJurnalScreen(onBack: () -> Unit) {
    ScreenHeader("Proses Jurnal", onBack)
}

class ProsesJurnalFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                ProsesJurnalScreen(onBack = { navigator.pop() })
            }
        }
    }
}
