package snr.keikopos.models

/** Receipt layouts: POS at the printer's width, and two layouts whose widths the settings hold. */
enum class ReceiptFormat { POS, MEDIUM, WARTEL }

/** An item with its stock at the session's location. */
data class v_BarangModel(val kode: String, val nama: String?, val jenis: String?, val harga: Double?, val stok: Double)
