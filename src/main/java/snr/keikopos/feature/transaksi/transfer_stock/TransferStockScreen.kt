/*
 * Stock transfer: StockDocScreen with kind TR and tujuan = true, with neither party nor price
 * given. The Screen class hosts it in the padded gradient background and pops the navigator on
 * back.
 */
package snr.keikopos.feature.transaksi.transfer_stock

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.feature.transaksi.StockDocScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

@Composable
fun TransferStockScreen(onBack: () -> Unit) = StockDocScreen("Transfer", "TR", onBack, tujuan = true)

class TransferStockFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        // Throws when the composition provides no Voyager navigator.
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                TransferStockScreen(onBack = { navigator.pop() })
            }
        }
    }
}
