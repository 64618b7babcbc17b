/*
 * UI tests of the money screens. Each test starts after freshSession() with one item A in barang
 * and shows a screen by setting the screen state. It then types into inputs found by their test
 * tags, clicks buttons by their exact text, and checks the notice line, the listed rows, or the
 * kas and jurnal tables by query.
 */
package snr.keikopos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import snr.keikopos.db.DocLine
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.feature.akuntansi.jurnal.ProsesJurnalScreen
import snr.keikopos.feature.akuntansi.jurnal_umum.JurnalUmumScreen
import snr.keikopos.feature.transaksi.biaya_operasional.BiayaOperasionalScreen
import snr.keikopos.feature.transaksi.bilyet_giro.BilyetGiroScreen
import snr.keikopos.feature.transaksi.expedisi.ExpedisiScreen
import snr.keikopos.feature.transaksi.kas_keluar.KasKeluarScreen
import snr.keikopos.feature.transaksi.kas_keluar.KasMasukScreen
import snr.keikopos.feature.transaksi.pembayaran_hutang.PembayaranHutangScreen
import snr.keikopos.feature.transaksi.penerimaan_piutang.PenerimaanPiutangScreen
import snr.keikopos.feature.transaksi.uang_muka_supplier.UangMukaSupplierScreen

/**
 * JUnit4 builds a new instance for each test, so screen and the compose rule start over every
 * time.
 */
class KeuanganTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Snapshot state, so assigning another composable recomposes the content set in start().
     */
    private var screen by mutableStateOf<@Composable () -> Unit>({})

    @Before
    fun start() {
        freshSession()
        // Item A lets credit() and the journal test save document lines that refer to an existing
        // item.
        RepositoryHelper.update("INSERT INTO barang (kode, nama) VALUES ('A', 'Apel')")
        // key(screen) starts a new group for each new lambda, so one screen's remembered Notice,
        // form values and rows never carry into the next.
        rule.setContent { key(screen) { screen() } }
    }

    /**
     * runOnIdle assigns the screen once the composition is idle; later finders wait for the
     * resulting recomposition.
     */
    private fun show(s: @Composable () -> Unit) = rule.runOnIdle { screen = s }
    /**
     * performTextReplacement replaces whatever the field held before, so a second entry into the
     * same field does not append.
     */
    private fun type(vararg kv: Pair<String, String>) = kv.forEach { (k, v) -> rule.onNodeWithTag(k).performTextReplacement(v) }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * onNodeWithText matches the whole text by default, so this finds Simpan and not Simpan
     * Perubahan.
     */
    private fun save(vararg kv: Pair<String, String>) { type(*kv); click("Simpan") }
    /**
     * Substring match, so a notice such as "Penggunaan stok X disimpan" passes when only part of
     * it is given.
     */
    private fun notice(text: String) = rule.onNodeWithTag("notice").assertTextContains(text, substring = true)
    /**
     * Saves one credit document of the given kind for Budi: one Apel at 100000.0, which is the
     * 100000 that later payments are checked against. Returns its number.
     */
    private fun credit(jenis: String) = Docs.save(jenis, listOf(DocLine("A", "Apel", 1.0, 100000.0)), pihak = "Budi", kredit = true)
    private fun count(sql: String) = RepositoryHelper.query(sql).size

    @Test
    fun kasScreensSaveRowsOfTheirKind() {
        mapOf<String, @Composable () -> Unit>(
            "KM" to { KasMasukScreen {} }, "KK" to { KasKeluarScreen {} }, "BO" to { BiayaOperasionalScreen {} }, "UMS" to { UangMukaSupplierScreen {} },
        ).forEach { (jenis, s) ->
            show(s)
            // pihak is typed only on the UMS screen, the one of the four given a Supplier party.
            if (jenis == "UMS") type("pihak" to "PT Maju")
            // The typed "25.000" is expected in kas as 25000, as the query below checks.
            save("keterangan" to "Isi $jenis", "jumlah" to "25.000")
            rule.onNodeWithText("Isi $jenis").assertExists()
            assertEquals(1, count("SELECT * FROM kas WHERE jenis = '$jenis' AND jumlah = 25000"))
        }
    }

    @Test
    fun expedisiAddAndDelete() {
        show { ExpedisiScreen {} }
        save("nama" to "JNE", "tujuan" to "Bandung", "ongkir" to "15.000")
        rule.onNodeWithText("Bandung").assertExists()
        // With a single row there is one Hapus button, so the exact-text finder is unambiguous.
        click("Hapus")
        rule.onNodeWithText("Bandung").assertDoesNotExist()
    }

    @Test
    fun giroMarkedCleared() {
        show { BilyetGiroScreen {} }
        save("nomor" to "BG-1", "bank" to "BCA", "pihak" to "Budi", "jumlah" to "500.000")
        // The new giro is expected to show the status "Belum cair" until it is cleared.
        rule.onNodeWithText("Belum cair").assertExists()
        click("Cairkan")
        // The exact match on "Cair" hits the status cell, not the Cairkan button or "Belum cair".
        rule.onNodeWithText("Cair").assertExists()
    }

    @Test
    fun piutangAndHutangPaidInFullLeaveTheList() {
        mapOf<String, @Composable () -> Unit>("PJ" to { PenerimaanPiutangScreen {} }, "PB" to { PembayaranHutangScreen {} }).forEach { (jenis, s) ->
            val no = credit(jenis)
            show(s)
            save("no_trx" to no, "jumlah" to "40.000")
            rule.onNodeWithText("60.000").assertExists()
            // Paying the remaining 60.000 settles the document, so its number should leave the
            // list.
            save("no_trx" to no, "jumlah" to "60.000")
            rule.onNodeWithText(no).assertDoesNotExist()
        }
    }

    @Test
    fun refusals() {
        show { KasMasukScreen {} }
        // "abc" does not parse, so checkForm refuses with the field label followed by "harus
        // berupa angka".
        save("keterangan" to "Modal", "jumlah" to "abc")
        notice("Jumlah harus berupa angka")
        val no = credit("PJ")
        show { PenerimaanPiutangScreen {} }
        // "100.001" reads as 100001, one more than the 100000 owed, so the payment is expected to
        // be refused.
        save("no_trx" to no, "jumlah" to "100.001")
        notice("melebihi sisa")
        show { JurnalUmumScreen {} }
        // Debit 10.000 against credit 5.000 does not balance, so saving the entry is expected to
        // be refused.
        type("akun" to "Kas", "debit" to "10.000")
        click("Tambah")
        type("akun" to "Modal", "kredit" to "5.000")
        click("Tambah")
        save("keterangan" to "Setoran")
        notice("seimbang")
    }

    @Test
    fun jurnalUmumSavesABalancedEntry() {
        show { JurnalUmumScreen {} }
        // 50.000 on each side balances; as the first general entry after freshSession it is
        // expected to be numbered JU-0001.
        type("akun" to "Kas", "debit" to "50.000")
        click("Tambah")
        type("akun" to "Modal", "kredit" to "50.000")
        click("Tambah")
        save("keterangan" to "Setoran modal")
        notice("JU-0001 disimpan")
        // After the save, exactly two nodes are expected to carry the description.
        rule.onAllNodesWithText("Setoran modal").assertCountEquals(2)
    }

    @Test
    fun prosesJournalsEachRowOnceBalanced() {
        // A paid sale, a credit purchase and one KK cash row give three sources for the journal
        // run.
        Docs.save("PJ", listOf(DocLine("A", "Apel", 1.0, 100000.0)), bayar = 100000.0)
        credit("PB")
        RepositoryHelper.update("INSERT INTO kas (jenis, tanggal, keterangan, jumlah) VALUES ('KK', '2026-01-01', 'Listrik', 5000)")
        show { ProsesJurnalScreen {} }
        click("Proses")
        notice("3 transaksi")
        // Counts journal numbers whose debits equal their credits and exceed zero; each of the
        // three sources must form one such entry.
        assertEquals(3, count("SELECT no_jurnal FROM jurnal GROUP BY no_jurnal HAVING SUM(debit) = SUM(kredit) AND SUM(debit) > 0"))
        rule.onNodeWithText("Hutang").assertExists()
        // A second run should find nothing new, which shows that each row is journaled only once.
        click("Proses")
        notice("0 transaksi")
    }
}
