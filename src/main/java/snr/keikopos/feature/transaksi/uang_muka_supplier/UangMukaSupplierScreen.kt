package snr.keikopos.feature.transaksi.uang_muka_supplier

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.ScreenHeader

@Composable
fun UangMukaSupplierScreen(onBack: () -> Unit) {
    ScreenHeader("Uang Muka Supplier", onBack)
}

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
