/*
 * Tests the settings screen inside a Voyager Navigator. It checks that each save writes to the
 * session, the app settings or a server, and that bad input is refused without saving anything.
 * open() starts an empty session, lets a test adjust it before the screen is composed, and returns
 * it for later checks. Fields are found by tag, scrolled into view and replaced in full. shows()
 * waits up to eight seconds for a message, because some saves contact a server.
 */
package snr.keikopos

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import cafe.adriel.voyager.navigator.Navigator
import java.io.File
import java.nio.file.Files
import java.util.Properties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import snr.keikopos.data.AppSettingService
import snr.keikopos.data.SessionManager
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.feature.tools.SettingScreen
import snr.keikopos.models.ReceiptFormat
import stubserver.startStubServer

class SettingScreenTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * prepare runs before setContent, so the screen opens showing the adjusted values.
     */
    private fun open(prepare: (SessionManager) -> Unit = {}) = freshSession().also { prepare(it); rule.setContent { Navigator(SettingScreen()) } }
    /**
     * Scrolling first lets the test reach fields lower in the form; replacement overwrites any
     * value already there.
     */
    private fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun save() = rule.onNodeWithText("Simpan").performClick()
    /**
     * Polls until some node contains the text, failing after 8000 ms.
     */
    private fun shows(text: String) = rule.waitUntil(8000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun savesEverySetting() {
        val session = open()
        type("Terminal ID", "T03")
        // Typed as plain text, which must be read as ReceiptFormat.MEDIUM.
        type("Format Struk", "MEDIUM")
        type("Medium CPL", "90")
        // The dot here separates thousands: the general save stores "2500", while the IAK save
        // stores "2500.0".
        type("Upsell Pulsa", "2.500")
        // Clicking the toggle once must turn autoQty on.
        rule.onNodeWithTag("Qty Otomatis").performScrollTo().performClick()
        save()
        shows("Pengaturan berhasil disimpan.")
        assertEquals("T03", session.terminalId)
        assertEquals(ReceiptFormat.MEDIUM, session.printerFormat)
        assertEquals(90, AppSettingService().mediumCpl)
        assertEquals("2500", session.pulsaUpsell)
        assertEquals(true, session.autoQty)
    }

    @Test
    fun savesIak() {
        val session = open()
        type("No. HP IAK", "0812")
        type("API Key IAK", "key")
        type("Upsell Pulsa", "2.500")
        click("Simpan IAK")
        shows("IAK berhasil disimpan.")
        assertEquals("0812", session.iakPhone)
        assertEquals("2500.0", session.pulsaUpsell)
    }

    @Test
    fun deletesIak() {
        // Deleting IAK must set the phone to null and the upsell to an empty string.
        val session = open { it.iakPhone = "0812"; it.pulsaUpsell = "2500.0" }
        click("Hapus IAK")
        shows("IAK berhasil dihapus.")
        assertNull(session.iakPhone)
        assertEquals("", session.pulsaUpsell)
    }

    @Test
    fun savesOcrConfigToTheServer() {
        val dir = Files.createTempDirectory("stub").toFile()
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = startStubServer(0, dir)
        open { it.cloudServerUrl = "http://127.0.0.1:${server.address.port}"; it.muEmail = "a@b.c" }
        type("Model OCR", "m1")
        click("Simpan ke Server")
        shows("Config OCR disimpan ke server.")
        server.stop(0)
        // The server writes the config file, which is read here once it has replied.
        val saved = Properties().apply { File(dir, "ocr-config.properties").reader().use(::load) }
        assertEquals("m1", saved["a@b.c.model"])
    }

    @Test
    fun refusesBlankIpUnreachableServerAndTakenTerminalId() {
        // Binds T02 to a different device before the screen opens, so this terminal cannot claim
        // it.
        val session = open { RepositoryHelper.getBoundedDeviceRepository().bind("other", "T02", "Kasir 2") }
        // Switching to LOCAL_LAN with no IP must be refused.
        type("Mode Operasi", "LOCAL_LAN")
        save()
        shows("IP Server Lokal tidak boleh kosong untuk mode LOCAL_LAN")
        // A documentation address (TEST-NET-1): nothing answers there on any machine.
        type("IP Server Lokal", "192.0.2.1")
        save()
        // The connection attempt uses port 8080 and fails, so nothing is saved.
        shows("Gagal terhubung ke http://192.0.2.1:8080. Pengaturan tidak disimpan.")
        type("Mode Operasi", "LOCAL")
        type("Terminal ID", "T02")
        save()
        shows("Terminal ID 'T02' sudah digunakan oleh perangkat 'Kasir 2'")
        // After three refused saves, the session still holds the mode and terminal ID it started
        // with.
        assertEquals("LOCAL", session.operationMode)
        assertEquals("T01", session.terminalId)
    }
}
