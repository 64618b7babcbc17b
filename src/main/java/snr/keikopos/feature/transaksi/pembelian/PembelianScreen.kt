/*
 * Purchase documents of kind PB with a Supplier party and payment, each item priced by harga_beli.
 */
package snr.keikopos.feature.transaksi.pembelian

import androidx.compose.runtime.Composable
import snr.keikopos.db.num
import snr.keikopos.feature.transaksi.StockDocScreen

@Composable
fun PembelianScreen(onBack: () -> Unit) =
    StockDocScreen("Pembelian", "PB", onBack, pihak = "Supplier", payment = true, price = { it.num("harga_beli") })
