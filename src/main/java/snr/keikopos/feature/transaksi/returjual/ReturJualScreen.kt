/*
 * Sales return: StockDocScreen with kind RJ, a Pelanggan party and each item's price read from its
 * harga column. The Screen class hosts it inside the padded gradient background, and back pops the
 * navigator.
 */
package snr.keikopos.feature.transaksi.returjual

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.db.num
import snr.keikopos.feature.transaksi.StockDocScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

@Composable
fun ReturJualScreen(onBack: () -> Unit) = StockDocScreen("Retur Jual", "RJ", onBack, pihak = "Pelanggan", price = { it.num("harga") })

class ReturJualFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        // Throws when the composition provides no Voyager navigator.
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                ReturJualScreen(onBack = { navigator.pop() })
            }
        }
    }
}
