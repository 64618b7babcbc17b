/*
 * Tests the Transaksi section of AppContent. The first test checks which menu entries appear for a
 * given permission set and company type. The second checks how entries open at different window
 * widths: at 1000.dp, Kas Keluar opens inside the section while Pembelian and Penjualan are pushed
 * as full-screen items. At 600.dp, Kas Keluar is pushed as well. Pushed screens are checked on the
 * navigator exposed by BackDispatcher.
 */
package snr.keikopos

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import snr.keikopos.db.entities.HakAkses
import snr.keikopos.feature.transaksi.kas_keluar.KasKeluarFullScreenBinding
import snr.keikopos.feature.transaksi.pembelian.PembelianFullScreenBinding
import snr.keikopos.feature.transaksi.penjualan.PenjualanFullScreenBinding
import snr.keikopos.util.BackDispatcher

class TransaksiSectionTest {
    @get:Rule
    val rule = createComposeRule()

    private fun shown(vararg titles: String) = titles.forEach { rule.onNodeWithText(it).assertExists() }
    private fun hidden(vararg titles: String) = titles.forEach { rule.onNodeWithText(it).assertDoesNotExist() }

    /** The back key, pressed where a screen's back button has the focus. */
    private fun escape() = rule.onNodeWithContentDescription("Kembali").requestFocus().performKeyInput { pressKey(Key.Escape) }

    @Test
    fun menuFollowsPermissionsAndCompanyType() {
        val session = freshSession()
        rule.setContent { AppContent() }
        // With a fresh session's company and access, these entries show and Reservasi does not.
        shown("Uang Muka Supplier", "Bilyet Giro", "Produksi (SPK)", "Penggunaan Stok")
        hidden("Reservasi")

        // The company changes to F&B and access shrinks to a KASIR role with three permissions.
        session.currentPerusahaan = session.currentPerusahaan!!.copy(tipeUsaha = "F&B")
        session.currentHakAkses = HakAkses("KASIR", setOf("Penjualan", "KasMasuk", "Expedisi"))
        // The test goes to Master and back to Transaksi so the menu is shown again under the
        // changed session.
        rule.onNodeWithText("Master").performClick()
        rule.onNodeWithText("Transaksi").performClick()
        shown("Penjualan", "Kas Masuk", "Penggunaan Stok", "Reservasi")
        // Expedisi must stay hidden even though it is in the permission set.
        hidden("Expedisi", "Pembelian", "Uang Muka Supplier", "Produksi Dapur", "Produksi (SPK)")
    }

    @Test
    fun wideOpensInsideTheSectionAndNarrowPushes() {
        freshSession()
        // The width is held in state so the same composition can later be narrowed.
        var width by mutableStateOf(1000.dp)
        rule.setContent { Box(Modifier.width(width)) { AppContent() } }
        // At 1000.dp, Kas Keluar replaces the menu inside the section, so Kas Masuk disappears
        // until Escape goes back.
        rule.onNodeWithText("Kas Keluar").performClick()
        hidden("Kas Masuk")
        escape()
        shown("Kas Masuk")
        rule.onNodeWithText("Pembelian").performClick()
        // Pembelian is pushed as a full-screen item even at this width.
        assertTrue(BackDispatcher.navigator!!.lastItem is PembelianFullScreenBinding)
        // The pop runs on the UI thread once idle, returning to the section before the next click.
        rule.runOnIdle { BackDispatcher.navigator!!.pop() }
        rule.onNodeWithText("Penjualan").performClick()
        assertTrue(BackDispatcher.navigator!!.lastItem is PenjualanFullScreenBinding)
        rule.runOnIdle { BackDispatcher.navigator!!.pop() }

        // At 600.dp the same Kas Keluar entry is pushed onto the navigator instead of opening
        // inside the section.
        width = 600.dp
        rule.onNodeWithText("Kas Keluar").performClick()
        assertTrue(BackDispatcher.navigator!!.lastItem is KasKeluarFullScreenBinding)
        escape()
        shown("Kas Masuk")
    }
}
