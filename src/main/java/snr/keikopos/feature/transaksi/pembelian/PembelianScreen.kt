package snr.keikopos.feature.transaksi.pembelian

import androidx.compose.runtime.Composable
import snr.keikopos.global.ScreenHeader

@Composable
fun PembelianScreen(onBack: () -> Unit) {
    ScreenHeader("Pembelian", onBack)
}
