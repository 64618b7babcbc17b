package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import snr.keikopos.global.ScreenHeader

@Composable
fun StockUsageScreen(onBack: () -> Unit) {
    ScreenHeader("Penggunaan Stok", onBack)
}
