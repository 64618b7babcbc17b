/*
 * Checks that each stock document screen changes stock as expected. Sales and purchase returns
 * reduce stock; purchases, sales returns and transfers increase it; a stock count (opname) sets
 * it; and an SPK builds a product from its bill of materials. seed() runs before each test: it
 * creates items A, B and P, a BOM where one P needs one A, and 5 of A at UTAMA. It sets the
 * content once, and open() then swaps screens through state. A line is added by kode and qty
 * followed by Tambah, and save() checks the notice text.
 */
package snr.keikopos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.feature.produksi.SPKScreen
import snr.keikopos.feature.transaksi.pembelian.PembelianScreen
import snr.keikopos.feature.transaksi.penjualan.PenjualanScreen
import snr.keikopos.feature.transaksi.returbeli.ReturBeliScreen
import snr.keikopos.feature.transaksi.returjual.ReturJualScreen
import snr.keikopos.feature.transaksi.stock_opname.StockOpnameScreen
import snr.keikopos.feature.transaksi.transfer_stock.TransferStockScreen

class StockDocsTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Holding the screen lambda in Compose state means assigning a new one recomposes the content.
     */
    private var screen by mutableStateOf<@Composable () -> Unit>({})

    @Before
    fun seed() {
        freshSession()
        RepositoryHelper.update("INSERT INTO barang (kode, nama, harga, harga_beli) VALUES ('A', 'Apel', 5000, 3000), ('B', 'Bola', 1000, 0), ('P', 'Paket', 9000, 0)")
        RepositoryHelper.update("INSERT INTO bom (produk, bahan, qty) VALUES ('P', 'A', 1)")
        RepositoryHelper.update("INSERT INTO stok (kode, lokasi, qty) VALUES ('A', 'UTAMA', 5)")
        // key(screen) discards the old screen's remembered state whenever a different lambda is
        // assigned.
        rule.setContent { key(screen) { screen() } }
    }

    private fun open(s: @Composable () -> Unit) { screen = s }
    /**
     * Replacing the text, not appending it, lets the same field be refilled for each new line.
     */
    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performTextReplacement(text)
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun line(kode: String, qty: String) { type("kode", kode); type("qty", qty); click("Tambah") }
    private fun save(said: String) { click("Simpan"); rule.onNodeWithTag("notice").assertTextContains(said, substring = true) }
    private fun stock(kode: String, lokasi: String = "UTAMA") = Docs.stockOf(kode, lokasi)

    @Test
    fun penjualanCashShowsChangeAndCreditIsOwed() {
        open { PenjualanScreen {} }
        // 3 × 5000 = 15000 against 20000 paid gives 5.000 change.
        line("A", "3"); type("bayar", "20000"); save("kembalian 5.000")
        // One more A is sold on credit to Budi, leaving 5 − 3 − 1 = 1.
        line("A", "1"); type("pihak", "Budi"); rule.onNodeWithTag("kredit").performClick(); save("disimpan")
        assertEquals(1.0, stock("A"), 0.0)
        // total 5000 identifies the credit sale of one A.
        assertEquals("Budi", RepositoryHelper.query("SELECT pihak FROM trx WHERE kredit = 1 AND total = 5000").single()["pihak"])
    }

    @Test
    fun pembelianAddsAtItsPrice() {
        open { PembelianScreen {} }
        // Buying 10 gives 5 + 10 = 15 in stock.
        line("A", "10"); type("bayar", "30000"); save("disimpan")
        assertEquals(15.0, stock("A"), 0.0)
        // 10 × harga_beli 3000 comes to 30.000, which must appear on screen.
        rule.onNodeWithText("30.000").assertExists()
    }

    @Test
    fun returJualAdds() { open { ReturJualScreen {} }; line("A", "1"); save("disimpan"); assertEquals(6.0, stock("A"), 0.0) }

    @Test
    fun returBeliTakes() { open { ReturBeliScreen {} }; line("A", "1"); save("disimpan"); assertEquals(4.0, stock("A"), 0.0) }

    @Test
    fun transferMoves() {
        open { TransferStockScreen {} }
        // Moving 2 to GUDANG2 leaves 3 at UTAMA and puts 2 there.
        line("A", "2"); type("tujuan", "GUDANG2"); save("disimpan")
        assertEquals(3.0, stock("A"), 0.0)
        assertEquals(2.0, stock("A", "GUDANG2"), 0.0)
    }

    @Test
    fun opnameSetsTheCountAndListsTheDifference() {
        open { StockOpnameScreen {} }
        // Counting 0 where 5 were held sets stock to 0 and lists a difference of −5.
        line("A", "0"); save("disimpan")
        assertEquals(0.0, stock("A"), 0.0)
        rule.onNodeWithText("-5").assertExists()
    }

    @Test
    fun spkMakesTheProductFromItsBom() {
        open { SPKScreen {} }
        // Making 2 P uses 2 × 1 A: P goes from 0 to 2 and A goes from 5 to 3.
        line("P", "2"); save("disimpan")
        assertEquals(2.0, stock("P"), 0.0)
        assertEquals(3.0, stock("A"), 0.0)
    }

    @Test
    fun refusals() {
        open { PenjualanScreen {} }
        // Saving with no lines is refused.
        save("Belum ada barang")
        // X is not an item, so Tambah is refused.
        line("X", "1"); rule.onNodeWithTag("notice").assertTextContains("tidak ditemukan", substring = true)
        line("A", "0"); rule.onNodeWithTag("notice").assertTextContains("harus lebih dari 0", substring = true)
        // One A at 5000 is more than the 4000 paid.
        line("A", "1"); type("bayar", "4000"); save("kurang dari total")
        open { TransferStockScreen {} }
        // Lowercase "utama" must still be refused as the same location as UTAMA.
        line("A", "1"); type("tujuan", "utama"); save("sama dengan lokasi")
        open { SPKScreen {} }
        // B has no bom row, so it cannot be produced.
        line("B", "1"); save("belum punya BOM")
        // None of the refused saves changed stock, so A is still 5.
        assertEquals(5.0, stock("A"), 0.0)
    }
}
