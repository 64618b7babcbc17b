/*
 * Shows PembelianScreen as a full-screen Voyager screen, and its back action pops this screen off
 * the navigator stack.
 */
package snr.keikopos.feature.transaksi.pembelian

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

class PembelianFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow fails during composition if no Navigator encloses this screen.
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            // The gradient background sits inside the scaling box, so both wrap PembelianScreen.
            CommonGradientBackground {
                PembelianScreen(
                    onBack = { navigator.pop() }
                )
            }
        }
    }
}
