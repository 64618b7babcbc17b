/*
 * Voyager screen wrapping BOMScreen in ResponsiveScaleBox and CommonGradientBackground; its back
 * action pops it from the navigator.
 */
package snr.keikopos.feature.produksi

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

class BOMFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                // Going back shows the screen that was below this one on the stack.
                BOMScreen(onBack = { navigator.pop() })
            }
        }
    }
}
