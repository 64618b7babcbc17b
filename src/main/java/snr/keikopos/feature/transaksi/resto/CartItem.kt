/*
 * Holds one cart line; qty is the only field that can be reassigned after creation.
 */
package snr.keikopos.feature.transaksi.resto

data class CartItem(
    val barangKode: String,
    val nama: String,
    val harga: Double,
    var qty: Int = 1,
    val catatan: String = "",
    val stocked: Int = 1
)
