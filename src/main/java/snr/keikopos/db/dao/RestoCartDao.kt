package snr.keikopos.db.dao

import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.num
import snr.keikopos.db.str
import snr.keikopos.feature.transaksi.resto.CartItem

/** The stored cart of each table, one row an item. */
class RestoCartDao {
    /** Adds [qty] of the item to the table's cart; above zero when the row is stored. */
    fun addOrUpdateItem(kode: String, nama: String, harga: Double, qty: Int, meja: String): Long =
        RepositoryHelper.update(
            "INSERT INTO resto_cart (meja, kode, nama, harga, qty) VALUES (?, ?, ?, ?, ?) " +
                "ON CONFLICT (meja, kode) DO UPDATE SET qty = qty + excluded.qty",
            meja, kode, nama, harga, qty
        ).toLong()

    fun getItemsByMeja(meja: String): List<CartItem> =
        RepositoryHelper.query("SELECT * FROM resto_cart WHERE meja = ? ORDER BY rowid", meja)
            .map { CartItem(it.str("kode"), it.str("nama"), it.num("harga"), it.num("qty").toInt()) }

    /** Sets the quantity; none or less removes the item. */
    fun updateQty(meja: String, kode: String, qty: Int) {
        if (qty > 0) RepositoryHelper.update("UPDATE resto_cart SET qty = ? WHERE meja = ? AND kode = ?", qty, meja, kode)
        else removeItem(meja, kode)
    }

    fun removeItem(meja: String, kode: String) {
        RepositoryHelper.update("DELETE FROM resto_cart WHERE meja = ? AND kode = ?", meja, kode)
    }

    fun clear(meja: String) {
        RepositoryHelper.update("DELETE FROM resto_cart WHERE meja = ?", meja)
    }
}
