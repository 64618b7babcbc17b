package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import snr.keikopos.global.ScreenHeader

@Composable
fun ReservasiScreen(onBack: () -> Unit) {
    ScreenHeader("Reservasi", onBack)
}
