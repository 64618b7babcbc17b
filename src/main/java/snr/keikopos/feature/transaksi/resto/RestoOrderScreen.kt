package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import snr.keikopos.global.ScreenHeader

@Composable
fun RestoOrderScreen(onBack: () -> Unit) {
    ScreenHeader("Order Resto", onBack)
}
