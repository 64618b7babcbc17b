/*
 * Operating-cost screen: the shared cash screen with kind BO and no party field, titled By
 * Operasional.
 */
package snr.keikopos.feature.transaksi.biaya_operasional

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.feature.transaksi.kas_keluar.KasScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

@Composable
fun BiayaOperasionalScreen(onBack: () -> Unit) = KasScreen("By Operasional", "BO", onBack)

/**
 * Navigator entry that draws the screen in the scale box and gradient background; its back action
 * pops the navigator.
 */
class BiayaOperasionalFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                BiayaOperasionalScreen(onBack = { navigator.pop() })
            }
        }
    }
}
