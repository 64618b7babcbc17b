/*
 * Runs UI tests on the screens for items, tables and bills of materials, and on the company-type
 * menu. Each test starts on an empty data folder from freshSession. Fields are filled by test tag
 * and buttons are pressed by their visible text. Results are checked on screen, in the node tagged
 * "notice", or directly in the database through Docs and RepositoryHelper. freshItems adds two
 * items, NG and NS, which the refusal and BOM tests depend on.
 */
package snr.keikopos

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.num
import snr.keikopos.feature.master.BarangScreen
import snr.keikopos.feature.master.MejaScreen
import snr.keikopos.feature.produksi.BOMScreen

class MasterScreensTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * performTextInput adds to what the field already holds, so filling the same tag twice joins
     * the two texts; the refusal tests depend on this.
     */
    private fun fill(vararg v: Pair<String, String>) = v.forEach { rule.onNodeWithTag(it.first).performTextInput(it.second) }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Presses Simpan and requires the notice text to equal the message exactly, not just contain
     * it.
     */
    private fun refused(message: String) = click("Simpan").also { rule.onNodeWithTag("notice").assertTextEquals(message) }
    /**
     * The session from run is not used; the block only yields the pairs, and each pair becomes a
     * barang row with kode first and nama second.
     */
    private fun freshItems() = freshSession().run { listOf("NG" to "Nasi Goreng", "NS" to "Nasi") }
        .forEach { RepositoryHelper.update("INSERT INTO barang (kode, nama) VALUES (?, ?)", it.first, it.second) }

    @Test
    fun barangWithCroppedPicture() {
        freshSession()
        // A 400 by 300 picture is not square, so a square stored picture later shows that the crop
        // was applied.
        val png = File.createTempFile("img", ".png").also { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", it) }
        rule.setContent { BarangScreen {} }
        fill("kode" to "NG", "nama" to "Nasi Goreng", "harga" to "15", "harga_beli" to "9", "gambar" to png.path)
        click("Crop Gambar")
        click("Crop")
        click("Simpan")
        click("Ubah")
        // performTextReplacement clears the old price, so the field holds 17 and not 1517.
        rule.onNodeWithTag("harga").performTextReplacement("17")
        click("Simpan Perubahan")
        val barang = Docs.barang("NG")
        assertEquals(17.0, barang.num("harga"), 0.0)
        // The gambar column comes back as raw image bytes, which ImageIO decodes to check the
        // stored size.
        val picture = ImageIO.read((barang["gambar"] as ByteArray).inputStream())
        assertEquals(picture.width, picture.height)
        click("Hapus")
        rule.onNodeWithText("Nasi Goreng").assertDoesNotExist()
    }

    @Test
    fun barangRefusals() {
        freshItems()
        rule.setContent { BarangScreen {} }
        // Prices are filled first, so each later Simpan fails only on the rule that the step is
        // testing.
        fill("harga" to "1", "harga_beli" to "1")
        refused("Kode wajib diisi")
        fill("kode" to "NG")
        refused("Nama wajib diisi")
        fill("nama" to "Mie")
        // NG already exists from freshItems, so once kode and nama are both filled the
        // duplicate-code rule is reached.
        refused("Kode NG sudah dipakai")
        // harga already holds "1", so typed text is appended and the field reads "1x", which is
        // not a number.
        fill("harga" to "x")
        refused("Harga Jual harus berupa angka")
    }

    @Test
    fun mejaAddsATable() {
        freshSession()
        rule.setContent { MejaScreen {} }
        fill("nama" to "Meja 1", "kapasitas" to "4")
        click("Simpan")
        rule.onNodeWithText("Meja 1").assertExists()
    }

    @Test
    fun companyTypeDrivesTheMenu() {
        freshSession()
        rule.setContent { AppContent() }
        click("Master")
        click("Perusahaan")
        rule.onNodeWithContentDescription("Pilih").performClick()
        click("F&B")
        click("Simpan")
        rule.onNodeWithContentDescription("Kembali").performClick()
        click("Transaksi")
        rule.onNodeWithText("Reservasi").assertExists()
    }

    @Test
    fun bomSavesAndDeletes() {
        freshItems()
        rule.setContent { BOMScreen {} }
        // The quantity uses a decimal comma; after saving, Hapus must leave the bom table empty.
        fill("produk" to "NG", "bahan" to "NS", "qty" to "0,2")
        click("Simpan")
        click("Hapus")
        assertEquals(0, RepositoryHelper.query("SELECT * FROM bom").size)
    }

    @Test
    fun bomRefusals() {
        freshItems()
        rule.setContent { BOMScreen {} }
        // Qty 0 fails before the ingredient is checked, so the ingredient code "N" does not matter
        // yet.
        fill("produk" to "NG", "bahan" to "N", "qty" to "0")
        refused("Qty per Unit harus lebih dari 0")
        // The text is appended, so bahan becomes "NG", the same as produk, and qty becomes "01",
        // which is 1; the quantity rule passes and the same-item rule fires.
        fill("bahan" to "G", "qty" to "1")
        refused("Bahan tidak boleh sama dengan produk")
    }
}
