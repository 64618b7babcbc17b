/*
 * Debt payments: the receivables settlement screen reused over credit documents of kind PB, the
 * kind purchases use, with the party column labelled Supplier. A navigator entry wraps it and pops
 * on back.
 */
package snr.keikopos.feature.transaksi.pembayaran_hutang

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.feature.transaksi.penerimaan_piutang.PelunasanScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox

/**
 * The same owed-amount checks as for receivables apply here.
 */
@Composable
fun PembayaranHutangScreen(onBack: () -> Unit) = PelunasanScreen("Hutang", "PB", "Supplier", onBack)

class PembayaranHutangFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                PembayaranHutangScreen(onBack = { navigator.pop() })
            }
        }
    }
}
