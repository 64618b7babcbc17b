package snr.keikopos.feature.master

import androidx.compose.runtime.Composable
import snr.keikopos.global.ScreenHeader

@Composable
fun BarangScreen(onBack: () -> Unit) {
    ScreenHeader("Barang", onBack)
}
