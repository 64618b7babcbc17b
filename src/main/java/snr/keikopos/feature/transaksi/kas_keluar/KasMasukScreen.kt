/*
 * Cash-in screen: the shared cash screen of this package with kind KM and no party field, wrapped
 * in a navigator entry whose back action pops it from the stack.
 */
package snr.keikopos.feature.transaksi.kas_keluar

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

@Composable
fun KasMasukScreen(onBack: () -> Unit) = KasScreen("Kas Masuk", "KM", onBack)

class KasMasukFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                KasMasukScreen(onBack = { navigator.pop() })
            }
        }
    }
}
