/*
 * Sales documents of kind PJ through the shared stock-document screen, with a Pelanggan party,
 * payment, and each item priced by its harga column. A navigator entry wraps the screen and pops
 * itself on back.
 */
package snr.keikopos.feature.transaksi.penjualan

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.db.num
import snr.keikopos.feature.transaksi.StockDocScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

/**
 * Sales price items by harga, where purchases use harga_beli.
 */
@Composable
fun PenjualanScreen(onBack: () -> Unit) =
    StockDocScreen("Penjualan", "PJ", onBack, pihak = "Pelanggan", payment = true, price = { it.num("harga") })

class PenjualanFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                PenjualanScreen(onBack = { navigator.pop() })
            }
        }
    }
}
