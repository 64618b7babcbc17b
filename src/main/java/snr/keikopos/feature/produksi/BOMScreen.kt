package snr.keikopos.feature.produksi

import androidx.compose.runtime.Composable
import snr.keikopos.global.ScreenHeader

@Composable
fun BOMScreen(onBack: () -> Unit) {
    ScreenHeader("Bill of Material", onBack)
}
