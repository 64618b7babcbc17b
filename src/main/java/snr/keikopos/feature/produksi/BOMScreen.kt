/*
 * Adds and deletes rows of the bom table, each linking a product kode to a material kode with a
 * quantity. Both choice lists come from one lambda over every kode in barang. The list joins
 * barang twice with LEFT JOIN, so a row whose code has no barang still shows, with an empty name.
 * A save looks both codes up through Docs.barang, refuses a material equal to its product,
 * inserts, and keeps the product as the next default.
 */
package snr.keikopos.feature.produksi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.str
import snr.keikopos.global.FormField
import snr.keikopos.global.RecordScreen
import snr.keikopos.global.parseNumber
import snr.keikopos.global.refuse

/** Bills of material: the materials of a product, each with its quantity per unit. */
@Composable
fun BOMScreen(onBack: () -> Unit) {
    // The product stays chosen after a save, so that its next material follows.
    val produk = remember { arrayOf("") }
    // The lambda queries on each call, so codes added since the screen opened can appear in the
    // choices.
    val codes = { RepositoryHelper.query("SELECT kode FROM barang ORDER BY kode").map { it.str("kode") } }
    // onSave ignores the edited row and always inserts, so saving the same product and material
    // twice gives two bom rows.
    RecordScreen(
        title = "Bill of Material",
        onBack = onBack,
        fields = listOf(
            FormField("produk", "Produk", options = codes, default = { produk[0] }),
            FormField("bahan", "Bahan", options = codes),
            FormField("qty", "Qty per Unit", number = true, positive = true),
        ),
        columns = listOf("produk" to "Produk", "nama_produk" to "Nama Produk", "bahan" to "Bahan", "nama_bahan" to "Nama Bahan", "qty" to "Qty per Unit"),
        load = {
            RepositoryHelper.query(
                "SELECT m.id, m.produk, p.nama AS nama_produk, m.bahan, b.nama AS nama_bahan, m.qty FROM bom m " +
                    "LEFT JOIN barang p ON p.kode = m.produk LEFT JOIN barang b ON b.kode = m.bahan ORDER BY m.produk, m.id"
            )
        },
        onSave = { v, _ ->
            val p = Docs.barang(v.getValue("produk")).str("kode")
            val b = Docs.barang(v.getValue("bahan")).str("kode")
            if (p == b) refuse("Bahan tidak boleh sama dengan produk")
            RepositoryHelper.update("INSERT INTO bom (produk, bahan, qty) VALUES (?, ?, ?)", p, b, parseNumber(v.getValue("qty")))
            produk[0] = p
            "Bahan $b untuk $p disimpan"
        },
        actions = listOf("Hapus" to { row -> RepositoryHelper.update("DELETE FROM bom WHERE id = ?", row["id"]); "Bahan ${row["bahan"]} dihapus" }),
    )
}
