/*
 * Tests the restaurant screens: table carts, dine-in bills, reservations and stock usage. resto()
 * sets up each test with an F&B company, two tables, and two items that each have 10 in stock at
 * UTAMA. Printed output is read back from the printed folder inside the data folder. Every test
 * begins on an empty folder, so each printer's first job there is file number 1.
 */
package snr.keikopos

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.data.AppSettingService
import snr.keikopos.data.SessionManager
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.feature.transaksi.resto.ReservasiScreen
import snr.keikopos.feature.transaksi.resto.RestoOrderScreen
import snr.keikopos.feature.transaksi.resto.StockUsageScreen

class RestoTest {
    @get:Rule
    val rule = createComposeRule()

    /** An F&B company with two tables and two items, 10 of each in stock. */
    private fun resto() {
        val session = freshSession()
        // The session keeps its own copy of the company, so it is read again after the type is
        // changed in the database.
        RepositoryHelper.update("UPDATE perusahaan SET tipe_usaha = 'F&B'")
        session.currentPerusahaan = RepositoryHelper.perusahaan()
        RepositoryHelper.update("INSERT INTO meja (nama) VALUES ('Meja 1'), ('Meja 2')")
        RepositoryHelper.update("INSERT INTO barang (kode, nama, jenis, harga) VALUES ('A', 'Nasi Goreng', 'Makanan', 15000), ('B', 'Es Teh', 'Minuman', 5000)")
        RepositoryHelper.update("INSERT INTO stok (kode, lokasi, qty) VALUES ('A', 'UTAMA', 10), ('B', 'UTAMA', 10)")
    }

    /**
     * An item name can appear both as a menu tile and as a cart line, so the first match is
     * clicked.
     */
    private fun click(text: String) = rule.onAllNodesWithText(text).onFirst().performClick()
    private fun shown(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertExists() }
    /**
     * Reads the first job sent to the named printer in this data folder.
     */
    private fun printed(name: String) = File(SessionManager.dataDir(), "printed/$name-1.txt").readText()
    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performTextInput(text)

    @Test
    fun tableCartIsStoredChangedAndPaid() {
        resto()
        // This names the printer that kitchen orders go to; the refusals test leaves it unset.
        AppSettingService().kitchenPrinterName = "Printer Dapur"
        rule.setContent { AppContent() }
        // Adds two Nasi Goreng and one Es Teh to Meja 1. Leaving and reopening the table then
        // shows that the cart was kept.
        click("Penjualan"); click("Meja 1")
        click("Nasi Goreng"); click("Nasi Goreng"); click("Es Teh")
        rule.onNodeWithContentDescription("Kembali").performClick()
        click("Penjualan"); click("Meja 1")
        shown("Nasi Goreng × 2", "Es Teh × 1")
        // Es Teh goes from 1 to 3 and the Nasi Goreng line is removed, so the kitchen slip must
        // list "3 x Es Teh".
        repeat(2) { rule.onNodeWithContentDescription("Tambah Es Teh").performClick() }
        rule.onNodeWithContentDescription("Hapus Nasi Goreng").performClick()
        click("Kirim ke Dapur")
        assertTrue(printed("Printer Dapur").contains("3 x Es Teh"))
        click("Bayar")
        // Paying takes the 3 Es Teh from stock: 10 − 3 = 7.
        assertEquals(7.0, Docs.stockOf("B"), 0.0)
        // The paid bill shows 3 × 5.000 = Rp 15.000, written with a dot between thousands;
        // clicking it opens its lines.
        rule.onNodeWithText("Meja 1 · Rp 15.000", substring = true).performClick()
        shown("Es Teh × 3  Rp 15.000")
        // After payment the table's stored cart rows are gone.
        assertTrue(RepositoryHelper.query("SELECT * FROM resto_cart").isEmpty())
    }

    @Test
    fun dineInSlotWithoutTable() {
        resto()
        SessionManager.getInstance().printerName = "Printer Kasir"
        rule.setContent { RestoOrderScreen {} }
        click("Nasi Goreng"); click("Es Teh"); click("Nasi Goreng")
        // No table was chosen, so the order goes to slot DINE-IN 1 with 2 × 15.000 + 5.000 =
        // 35.000, and no second slot is opened.
        shown("DINE-IN 1 · Rp 35.000", "Nasi Goreng × 2", "Es Teh × 1")
        rule.onNodeWithText("DINE-IN 2", substring = true).assertDoesNotExist()
        click("Cetak Bill")
        // The bill's TOTAL line is padded with spaces to a fixed width before the amount.
        assertTrue(printed("Printer Kasir").contains("TOTAL                     35.000"))
    }

    @Test
    fun reservationAddedAndCancelled() {
        resto()
        rule.setContent { ReservasiScreen {} }
        type("meja", "Meja 2"); type("nama", "Budi"); type("jam", "19:00"); type("orang", "4")
        // Simpan adds the reservation and Batal cancels it, after which its status reads BATAL.
        click("Simpan"); click("Batal")
        shown("BATAL")
    }

    @Test
    fun stockUsageLowersStock() {
        resto()
        rule.setContent { StockUsageScreen {} }
        type("kode", "A"); type("qty", "2")
        click("Tambah"); click("Simpan")
        // Using 2 of A leaves 10 − 2 = 8.
        assertEquals(8.0, Docs.stockOf("A"), 0.0)
    }

    @Test
    fun refusals() {
        resto()
        // setContent may run only once per test, so this state picks which of the three screens is
        // composed.
        var screen by mutableIntStateOf(0)
        rule.setContent { if (screen == 0) ReservasiScreen {} else if (screen == 1) StockUsageScreen {} else RestoOrderScreen {} }
        // nama is left empty so that saving fails on the name rule.
        type("meja", "Meja 1"); type("jam", "19:00"); type("orang", "2")
        click("Simpan")
        shown("Nama wajib diisi")
        // The stock usage screen opens with no lines, so Simpan is refused.
        screen = 1
        click("Simpan")
        shown("Belum ada barang")
        screen = 2
        // No printer was set in this test, so sending to the kitchen is refused.
        click("Kirim ke Dapur")
        shown("Printer belum diatur")
    }
}
