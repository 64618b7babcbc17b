/*
 * Voyager screen that shows BarangScreen inside the scaling and gradient background wrappers,
 * giving it a back action that pops this screen off the current navigator.
 */
package snr.keikopos.feature.master

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

class BarangFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow

        ResponsiveScaleBox {
            CommonGradientBackground {
                // Keyed on the navigator, so BarangScreen gets the same lambda instance across
                // recompositions unless the navigator changes.
                val onBack: () -> Unit = remember(navigator) {
                    { navigator.pop() }
                }

                BarangScreen(
                    onBack = onBack,
                )
            }
        }
    }
}
