/*
 * Stock count: StockDocScreen with kind SO, whose rows come from the DOC_LINES query. They are
 * shown with the system quantity, the counted quantity and their difference. The Screen class
 * hosts it in the padded gradient background and pops the navigator on back.
 */
package snr.keikopos.feature.transaksi.stock_opname

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.feature.transaksi.DOC_LINES
import snr.keikopos.feature.transaksi.StockDocScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.refuse

/**
 * positive = false asks for no above-zero check, so a count of 0 can be recorded. A negative
 * number still parses, so prepare refuses any line below zero and otherwise returns the lines
 * unchanged.
 */
@Composable
fun StockOpnameScreen(onBack: () -> Unit) = StockDocScreen(
    "Stock Opname", "SO", onBack, positive = false, sql = DOC_LINES,
    columns = listOf("no_trx" to "No", "kode" to "Kode", "nama" to "Nama", "sistem" to "Sistem", "qty" to "Hitung", "selisih" to "Selisih"),
    prepare = { lines -> lines.onEach { if (it.qty < 0) refuse("Qty tidak boleh negatif") } },
)

class StockOpnameFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                StockOpnameScreen(onBack = { navigator.pop() })
            }
        }
    }
}
