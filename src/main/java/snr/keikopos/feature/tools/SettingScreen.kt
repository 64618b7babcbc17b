/*
 * Shows and saves the device settings in one Voyager screen. Inputs builds a MutableState for each
 * setting from SessionManager and AppSettingService, and at the same time appends a composable
 * that edits it to the current titled part. Content draws those parts as cards in a scrolling
 * column. Simpan passes every state to SettingSaveAction, while the IAK and OCR buttons call their
 * own save and delete functions. Messages go to the snackbar, whose colour follows toastLevel. The
 * order of declarations in Inputs is the order of fields on screen.
 */
package snr.keikopos.feature.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snr.keikopos.data.AppSettingService
import snr.keikopos.data.SessionManager
import snr.keikopos.global.CommonSurfaceCard
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.ScreenHeader
import snr.keikopos.global.ToastLevel
import snr.keikopos.global.formatCurrency
import snr.keikopos.global.plainNumber
import snr.keikopos.models.ReceiptFormat
import snr.keikopos.theme.errorSoft
import snr.keikopos.theme.successSoft

/**
 * sessionManager defaults to the shared instance; Inputs reads its values once, when the screen
 * first composes.
 */
class SettingScreen(val sessionManager: SessionManager = SessionManager.getInstance()) : Screen {
    /** Shows [message] in the screen's snackbar, coloured by [level]. */
    fun showToast(scope: CoroutineScope, toastLevel: MutableState<ToastLevel>, snackbarHostState: SnackbarHostState, message: String, level: ToastLevel) {
        // The level is set before the launch, so the snackbar shown next already takes its colour.
        toastLevel.value = level
        scope.launch {
            // Dismissing the current snackbar first lets a new message replace it at once, because
            // showSnackbar otherwise waits for the current one to go away.
            snackbarHostState.currentSnackbarData?.dismiss()
            snackbarHostState.showSnackbar(message)
        }
    }

    /** A number as the screen shows it, without its thousands dots: "2.500" gives "2500". */
    fun unformatNumber(text: String): String = plainNumber(text)

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        val snackbar = remember { SnackbarHostState() }
        // remember keeps all states across recompositions, so the settings are read only on first
        // composition and edits survive redraws.
        val f = remember { Inputs(sessionManager) }
        Scaffold(snackbarHost = {
            SnackbarHost(snackbar) {
                // Success and Danger get their own colours; Info and any other level use the
                // default snackbar colour.
                Snackbar(it, containerColor = when (f.toastLevel.value) { ToastLevel.Success -> successSoft; ToastLevel.Danger -> errorSoft; else -> SnackbarDefaults.color })
            }
        }) { pad -> with(f) {
            Column(Modifier.padding(pad), verticalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ScreenHeader("Pengaturan") { navigator.pop() }
                    // Runs in the screen's scope; u[0] to u[9] are the ten upsell fields in the
                    // order Inputs declares them, and the button is enabled only while isSaving is
                    // false.
                    Button({
                        scope.launch {
                            SettingSaveAction(this@SettingScreen, isSaving, operationMode, localServerIp, scope, toastLevel, snackbar, terminalId,
                                terminalIdError, lokasi, themeOption, styleVariant, barcodePrinterName, printerName, printerWidth, printerAutocut,
                                barcodePrinterWidth, manualPrice, flexiblePrice, autoQty, autoDisc, bukaMalam, pointKonversi, printerFormat,
                                mediumCpl, mediumLenNama, mediumIpp, mediumLf, wartelCpl, wartelLenNama, wartelIpp, wartelLf, promoText,
                                kitchenPrinterName, usePpn, supportCashDrawer, cashDrawerOpenWithoutPrint, supportPoleDisplay, poleDisplayComPort,
                                email, cloudServerUrl, deviceId, u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[7], u[8], u[9]).run()
                        }
                    }, Modifier.padding(start = 16.dp), !isSaving.value) { Text("Simpan") }
                }
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm)) {
                    // Each part is drawn in the order it was added, and each item is the
                    // composable stored by add for one state.
                    parts.forEach { (title, items) -> Part(title) { items.forEach { it() } } }
                    Row(horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm)) {
                        Button({
                            scope.launch {
                                // saveIak also receives the OCR states, the upsell states, and
                                // unformatNumber for turning formatted numbers back into digits.
                                saveIak(this@SettingScreen, isIakSaving, iakPhone, iakApiKey, ocrApiKey, ocrModel, ocrProviders, ocrBaseUrl,
                                    u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[7], u[8], u[9], iakStatusMsg, ::unformatNumber)
                            }
                        }, enabled = !isIakSaving.value) { Text("Simpan IAK") }
                        // The delete runs directly in the click handler, without a coroutine.
                        Button({ deleteIak(isIakSaving, iakPhone, iakApiKey, iakStatusMsg) }, enabled = !isIakSaving.value) { Text("Hapus IAK") }
                        Button({
                            // The flag is set before the launch, so the button is disabled as soon
                            // as it is pressed.
                            isOcrServerSaving.value = true
                            scope.launch { saveOcrConfig(ocrApiKey, ocrModel, ocrProviders, ocrBaseUrl, ocrServerMsg, scope, toastLevel, snackbar, isOcrServerSaving) }
                        }, enabled = !isOcrServerSaving.value) { Text("Simpan ke Server") }
                    }
                    // This text is shown only while a status message exists.
                    iakStatusMsg.value?.let { Text(it) }
                    // This text is always present; an empty message shows as empty text.
                    Text(ocrServerMsg.value)
                }
            }
        } }
    }
}

/** The screen's states, loaded from the settings; each input adds its field or switch to the last part. */
private class Inputs(s: SessionManager) {
    /**
     * Each entry pairs a part title with the composables of its inputs, filled in declaration
     * order.
     */
    val parts = mutableListOf<Pair<String, MutableList<@Composable () -> Unit>>>()
    private val app = AppSettingService()
    private fun part(title: String) = parts.add(title to mutableListOf())
    /**
     * Wraps v in a new state and appends a view of it to the last part, so part must run before
     * the first add; otherwise parts.last() throws NoSuchElementException.
     */
    private fun <T> add(v: T, view: @Composable (MutableState<T>) -> Unit) = mutableStateOf(v).also { st -> parts.last().second += { view(st) } }
    /**
     * The value is stored as text: null becomes an empty string, and anything else becomes its
     * toString, e.g. an Int 48 becomes "48".
     */
    private fun t(label: String, v: Any?, vararg options: String, error: MutableState<String?>? = null) =
        add(v?.toString().orEmpty()) { Field(label, it, options.asList(), error?.value) }
    private fun b(label: String, v: Boolean) = add(v) { Toggle(label, it) }

    /**
     * Starts at Info, the level that uses the default snackbar colour.
     */
    val toastLevel = mutableStateOf(ToastLevel.Info)
    val isSaving = mutableStateOf(false)
    /**
     * The Terminal ID field reads this when it is drawn and shows a non-null message as its error
     * text.
     */
    val terminalIdError = mutableStateOf<String?>(null)
    val isIakSaving = mutableStateOf(false)
    val iakStatusMsg = mutableStateOf<String?>(null)
    val ocrServerMsg = mutableStateOf("")
    val isOcrServerSaving = mutableStateOf(false)

    /**
     * Init blocks run in textual order among the property initialisers, so each one opens a new
     * part before the inputs below it are added.
     */
    init { part("Perangkat & Server") }
    val operationMode = t("Mode Operasi", s.operationMode, "LOCAL", "LOCAL_LAN", "CLOUD")
    val localServerIp = t("IP Server Lokal", s.localServerIp)
    val cloudServerUrl = t("URL Server Cloud", s.cloudServerUrl)
    val email = t("Email", s.muEmail)
    val terminalId = t("Terminal ID", s.terminalId, error = terminalIdError)
    val deviceId = t("Device ID", s.deviceId)
    val lokasi = t("Lokasi", s.lokasi)
    val themeOption = t("Tema", s.themeOption, "SYSTEM", "LIGHT", "DARK")
    val styleVariant = t("Gaya", s.styleVariant)

    init { part("Printer & Struk") }
    val printerName = t("Printer Struk", s.printerName)
    val printerWidth = t("Lebar Printer", s.printerWidth)
    /**
     * The choices are the names of all ReceiptFormat entries.
     */
    val printerFormat = t("Format Struk", s.printerFormat, *ReceiptFormat.entries.map { it.name }.toTypedArray())
    val barcodePrinterName = t("Printer Barcode", s.barcodePrinterName)
    val barcodePrinterWidth = t("Lebar Barcode", s.barcodePrinterWidth)
    /**
     * This field and the ones down to promoText are read from AppSettingService, not from the
     * session.
     */
    val kitchenPrinterName = t("Printer Dapur", app.kitchenPrinterName)
    val mediumCpl = t("Medium CPL", app.mediumCpl)
    val mediumLenNama = t("Medium Panjang Nama", app.mediumLenNama)
    val mediumIpp = t("Medium Item/Halaman", app.mediumIpp)
    val mediumLf = t("Medium Line Feed", app.mediumLf)
    val wartelCpl = t("Wartel CPL", app.wartelCpl)
    val wartelLenNama = t("Wartel Panjang Nama", app.wartelLenNama)
    val wartelIpp = t("Wartel Item/Halaman", app.wartelIpp)
    val wartelLf = t("Wartel Line Feed", app.wartelLf)
    val promoText = t("Teks Promo", app.promoText)
    val printerAutocut = b("Autocut", s.printerSupportAutocut)

    init { part("Kasir") }
    /**
     * The value is shown through formatCurrency, in the same form as money amounts.
     */
    val pointKonversi = t("Konversi Poin", formatCurrency(s.pointKonversi))
    /**
     * When ppn_flag is absent, N is used; N and Y are offered as choices.
     */
    val usePpn = t("PPN", app.getItem("ppn_flag") ?: "N", "N", "Y")
    val poleDisplayComPort = t("Port Pole Display", s.poleDisplayComPort)
    val manualPrice = b("Harga Manual", s.manualPrice)
    val flexiblePrice = b("Harga Fleksibel", s.flexiblePrice)
    val autoQty = b("Qty Otomatis", s.autoQty)
    val autoDisc = b("Diskon Otomatis", s.autoDisc)
    val bukaMalam = b("Buka Malam", s.bukaMalam)
    val supportCashDrawer = b("Laci Kas", s.supportCashDrawer)
    val cashDrawerOpenWithoutPrint = b("Buka Laci Tanpa Cetak", s.cashDrawerOpenWithoutPrint)
    val supportPoleDisplay = b("Pole Display", s.supportPoleDisplay)

    init { part("Upsell") }
    /**
     * Ten upsell fields. A value that parses as a number is shown through formatCurrency, and any
     * other text is shown as it is. The list order fixes what u[0] to u[9] mean in Content.
     */
    val u = listOf("Pulsa" to s.pulsaUpsell, "Pascabayar" to s.postpaidUpsell, "PLN" to s.plnUpsell, "E-Toll" to s.etollUpsell,
        "Paket Data" to s.dataUpsell, "Game" to s.gameUpsell, "Voucher" to s.voucherUpsell, "PGN" to s.pgnUpsell,
        "E-Meterai" to s.emeteraiUpsell, "Lainnya" to s.otherUpsell).map { (l, v) -> t("Upsell $l", v.toDoubleOrNull()?.let(::formatCurrency) ?: v) }

    init { part("IAK & OCR") }
    val iakPhone = t("No. HP IAK", s.iakPhone)
    val iakApiKey = t("API Key IAK", s.iakApiKey)
    val ocrApiKey = t("API Key OCR", s.ocrApiKey)
    val ocrModel = t("Model OCR", s.ocrModel)
    val ocrProviders = t("Provider OCR", s.ocrProviders)
    val ocrBaseUrl = t("URL Proxy OCR", s.ocrBaseUrl)
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Part(title: String, content: @Composable () -> Unit) = CommonSurfaceCard(Modifier.fillMaxWidth()) {
    Text(title, style = MaterialTheme.typography.titleMedium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm)) { content() }
}

/** A labelled text field, tagged with its label; [options] add a choice. */
@Composable
private fun Field(label: String, state: MutableState<String>, options: List<String> = emptyList(), error: String? = null) = Box {
    // open belongs to this field's Box, so each field has its own dropdown state.
    var open by remember { mutableStateOf(false) }
    // The trailing arrow appears only when options exist; without options the field is plain text.
    OutlinedTextField(
        state.value, { state.value = it }, Modifier.width(220.dp).testTag(label), label = { Text(label) }, singleLine = true,
        isError = error != null, supportingText = error?.let { { Text(it) } },
        trailingIcon = if (options.isEmpty()) null else { { IconButton({ open = true }) { Icon(Icons.Default.ArrowDropDown, "Pilih") } } },
    )
    // Choosing an option writes it into the state and closes the menu, while typed text is still
    // accepted.
    DropdownMenu(open, { open = false }) { options.forEach { o -> DropdownMenuItem({ Text(o) }, { state.value = o; open = false }) } }
}

@Composable
private fun Toggle(label: String, state: MutableState<Boolean>) = Row(verticalAlignment = Alignment.CenterVertically) {
    // The switch carries its label as test tag.
    Switch(state.value, { state.value = it }, Modifier.testTag(label))
    Text(label, Modifier.padding(start = 4.dp, end = 12.dp))
}

/** True when an HTTP request to [baseUrl] gets any answer, whatever its status. */
suspend fun isServerReachable(baseUrl: String): Boolean = withContext(Dispatchers.IO) {
    // runCatching turns any failure into false, such as a malformed URL, a refused connection, or
    // the 2000 ms connect or read timeout; reading responseCode is what sends the request.
    runCatching {
        (URI(baseUrl).toURL().openConnection() as HttpURLConnection).run { connectTimeout = 2000; readTimeout = 2000; responseCode; disconnect() }
    }.isSuccess
}
