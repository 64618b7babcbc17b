/*
 * Supplier down payment: the cash screen KasScreen with kind UMS and a Supplier party. The tests
 * check that it saves rows of that kind to the kas table. The Screen class hosts it in the padded
 * gradient background and pops the navigator on back.
 */
package snr.keikopos.feature.transaksi.uang_muka_supplier

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.feature.transaksi.kas_keluar.KasScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

@Composable
fun UangMukaSupplierScreen(onBack: () -> Unit) = KasScreen("Uang Muka Supplier", "UMS", onBack, pihak = "Supplier")

class UangMukaSupplierFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                UangMukaSupplierScreen(onBack = { navigator.pop() })
            }
        }
    }
}
