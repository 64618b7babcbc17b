package snr.keikopos.feature.transaksi.penerimaan_piutang

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun PenerimaanPiutangScreen(onBack: () -> Unit) {
    ScreenHeader("Piutang", onBack)
}

class PenerimaanPiutangFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                PenerimaanPiutangScreen(onBack = { navigator.pop() })
            }
        }
    }
}
