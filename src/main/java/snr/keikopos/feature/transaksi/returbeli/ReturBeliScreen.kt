/*
 * Purchase return: StockDocScreen with kind RB, a Supplier party and each item's price read from
 * its harga_beli column. The Screen class hosts it for the navigator inside the padded gradient
 * background, and back pops to the previous screen.
 */
package snr.keikopos.feature.transaksi.returbeli

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.db.num
import snr.keikopos.feature.transaksi.StockDocScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

@Composable
fun ReturBeliScreen(onBack: () -> Unit) = StockDocScreen("Retur Beli", "RB", onBack, pihak = "Supplier", price = { it.num("harga_beli") })

class ReturBeliFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws when the composition provides no Voyager navigator.
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                ReturBeliScreen(onBack = { navigator.pop() })
            }
        }
    }
}
