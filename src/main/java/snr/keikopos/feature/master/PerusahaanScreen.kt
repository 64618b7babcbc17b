package snr.keikopos.feature.master

import androidx.compose.runtime.Composable
import snr.keikopos.global.ScreenHeader

@Composable
fun PerusahaanScreen(onBack: () -> Unit) {
    ScreenHeader("Perusahaan", onBack)
}
