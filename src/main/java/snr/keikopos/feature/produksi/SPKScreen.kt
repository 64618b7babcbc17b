/*
 * Sets up the SPK document in StockDocScreen and a Voyager screen that shows it full size. Before
 * saving, prepare expands each product line with its bill of material: the product line is kept,
 * and one line per material follows with a negative quantity. The list below shows saved lines
 * through DOC_LINES rather than document headers.
 */
package snr.keikopos.feature.produksi

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import snr.keikopos.db.DocLine
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.num
import snr.keikopos.db.str
import snr.keikopos.feature.transaksi.DOC_LINES
import snr.keikopos.feature.transaksi.StockDocScreen
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.ResponsiveScaleBox
import snr.keikopos.global.refuse

@Composable
fun SPKScreen(onBack: () -> Unit) = StockDocScreen(
    "Produksi", "SPK", onBack, sql = DOC_LINES,
    columns = listOf("no_trx" to "No", "tanggal" to "Tanggal", "kode" to "Kode", "nama" to "Nama", "qty" to "Qty"),
    prepare = { lines ->
        lines.flatMap { p ->
            val bom = RepositoryHelper.query("SELECT bahan, qty FROM bom WHERE produk = ?", p.kode)
            // prepare runs over all lines before Docs.save, so one product without bom rows
            // refuses the whole document, naming that product.
            if (bom.isEmpty()) refuse("${p.nama} belum punya BOM")
            // Material quantity is minus the bom qty times the produced qty. Example: producing 5
            // of a product whose BOM needs 2 of a material adds that material with qty -10 beside
            // the product's line of 5.
            listOf(p) + bom.map { DocLine(it.str("bahan"), Docs.barang(it.str("bahan")).str("nama"), -it.num("qty") * p.qty) }
        }
    },
)

/**
 * Needs a Voyager Navigator in the composition, since currentOrThrow throws without one; back pops
 * this screen.
 */
class SPKFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ResponsiveScaleBox {
            CommonGradientBackground {
                SPKScreen(onBack = { navigator.pop() })
            }
        }
    }
}
