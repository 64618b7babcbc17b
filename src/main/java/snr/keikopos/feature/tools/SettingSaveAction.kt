/*
 * Copies the values held in a settings form's Compose state holders into persistent session
 * settings and an app-setting service, but only after some checks pass. run raises a saving flag,
 * calls save, turns any thrown exception into a danger toast and lowers the flag again in every
 * outcome. save first rejects LOCAL_LAN mode when the server IP is blank or the server cannot be
 * reached. It then rejects a terminal ID bound to another device, and only after both checks does
 * it write anything, so a rejected save leaves stored settings untouched. Each outcome is reported
 * through the screen's showToast, using the shared scope, toast-level state and snackbar host.
 */
package snr.keikopos.feature.tools

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import snr.keikopos.data.AppSettingService
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.global.ToastLevel
import snr.keikopos.models.ReceiptFormat

/**
 * Holds one MutableState per form field and reads them only when a save happens; the only two it
 * writes itself are isSavingDelegate and terminalIdErrorDelegate, which the UI can observe.
 * Constructing it has no effect, and run must be called from a coroutine.
 */
class SettingSaveAction(
    private val settingScreen: SettingScreen,
    private val isSavingDelegate: MutableState<Boolean>,
    private val operationModeDelegate: MutableState<String>,
    private val localServerIpDelegate: MutableState<String>,
    private val scope: CoroutineScope,
    private val toastLevelDelegate: MutableState<ToastLevel>,
    private val snackbarHostState: SnackbarHostState,
    private val terminalIdDelegate: MutableState<String>,
    private val terminalIdErrorDelegate: MutableState<String?>,
    private val lokasiDelegate: MutableState<String>,
    private val themeOptionDelegate: MutableState<String>,
    private val styleVariantDelegate: MutableState<String>,
    private val barcodePrinterNameDelegate: MutableState<String>,
    private val printerNameDelegate: MutableState<String>,
    private val printerWidthDelegate: MutableState<String>,
    private val printerAutocutDelegate: MutableState<Boolean>,
    private val barcodePrinterWidthDelegate: MutableState<String>,
    private val manualPriceDelegate: MutableState<Boolean>,
    private val flexiblePriceDelegate: MutableState<Boolean>,
    private val autoQtyDelegate: MutableState<Boolean>,
    private val autoDiscDelegate: MutableState<Boolean>,
    private val bukaMalamDelegate: MutableState<Boolean>,
    private val pointKonversiDelegate: MutableState<String>,
    private val printerFormatDelegate: MutableState<String>,
    private val mediumCplDelegate: MutableState<String>,
    private val mediumLenNamaDelegate: MutableState<String>,
    private val mediumIppDelegate: MutableState<String>,
    private val mediumLfDelegate: MutableState<String>,
    private val wartelCplDelegate: MutableState<String>,
    private val wartelLenNamaDelegate: MutableState<String>,
    private val wartelIppDelegate: MutableState<String>,
    private val wartelLfDelegate: MutableState<String>,
    private val promoTextDelegate: MutableState<String>,
    private val kitchenPrinterNameDelegate: MutableState<String>,
    private val usePpnDelegate: MutableState<String>,
    private val supportCashDrawerDelegate: MutableState<Boolean>,
    private val cashDrawerOpenWithoutPrintDelegate: MutableState<Boolean>,
    private val supportPoleDisplayDelegate: MutableState<Boolean>,
    private val poleDisplayComPortDelegate: MutableState<String>,
    private val emailDelegate: MutableState<String>,
    private val cloudServerUrlDelegate: MutableState<String>,
    private val deviceIdDelegate: MutableState<String>,
    private val pulsaUpsellDelegate: MutableState<String>,
    private val postpaidUpsellDelegate: MutableState<String>,
    private val plnUpsellDelegate: MutableState<String>,
    private val etollUpsellDelegate: MutableState<String>,
    private val dataUpsellDelegate: MutableState<String>,
    private val gameUpsellDelegate: MutableState<String>,
    private val voucherUpsellDelegate: MutableState<String>,
    private val pgnUpsellDelegate: MutableState<String>,
    private val emeteraiUpsellDelegate: MutableState<String>,
    private val otherUpsellDelegate: MutableState<String>
) {
    // The finally block clears the flag whether save finishes, returns early on a failed check or
    // throws, so a bound UI never stays stuck in the saving state. An exception thrown partway
    // through the writes leaves the values already stored in place, and the toast shows
    // ex.message.
    suspend fun run() {
        isSavingDelegate.value = true
        try {
            save()
        } catch (ex: Exception) {
            settingScreen.showToast(scope, toastLevelDelegate, snackbarHostState, "Gagal menyimpan pengaturan: ${ex.message}", ToastLevel.Danger)
        } finally {
            isSavingDelegate.value = false
        }
    }

    private suspend fun save() {
        // In LAN mode the local server must be reachable before anything is stored
        if (operationModeDelegate.value == "LOCAL_LAN") {
            if (!localServerIpDelegate.value.isBlank()) {
                val baseUrl = "http://${localServerIpDelegate.value}:8080"
                settingScreen.showToast(scope, toastLevelDelegate, snackbarHostState, "Mengecek koneksi ke $baseUrl...", ToastLevel.Info)
                // withTimeoutOrNull returns null if the check takes longer than 5000 ms, and the
                // elvis operator maps that null to false, so a hung server counts the same as an
                // unreachable one.
                val isConnected = withTimeoutOrNull(5000L) { isServerReachable(baseUrl) } ?: false
                if (!isConnected) {
                    settingScreen.showToast(scope, toastLevelDelegate, snackbarHostState, "Gagal terhubung ke $baseUrl. Pengaturan tidak disimpan.", ToastLevel.Danger)
                    return
                }
            } else {
                settingScreen.showToast(scope, toastLevelDelegate, snackbarHostState, "IP Server Lokal tidak boleh kosong untuk mode LOCAL_LAN", ToastLevel.Danger)
                return
            }
        }

        // A changed terminal ID must not already be bound to another device
        val newTerminalId = terminalIdDelegate.value.trim()
        // Both sides are trimmed, so an edit that only adds or removes surrounding spaces skips
        // the repository lookup; for example, a stored "T01 " and a typed " T01" both become
        // "T01".
        if (newTerminalId != settingScreen.sessionManager.terminalId.trim()) {
            val existingDevice = RepositoryHelper.getBoundedDeviceRepository().getByTerminalId(newTerminalId)
            // A match bound to this session's own deviceId is accepted, so re-saving an ID this
            // device already holds passes. The comparison uses the stored sessionManager.deviceId,
            // not the deviceIdDelegate value being saved later in this same call.
            if (existingDevice != null && existingDevice.deviceId != settingScreen.sessionManager.deviceId) {
                // When the bound device has no name, the message falls back to the word "lain".
                terminalIdErrorDelegate.value = "Terminal ID '${newTerminalId}' sudah digunakan oleh perangkat '${existingDevice.deviceName ?: "lain"}'"
                // The non-null assertion holds because the line above has just assigned a non-null
                // string.
                settingScreen.showToast(scope, toastLevelDelegate, snackbarHostState, terminalIdErrorDelegate.value!!, ToastLevel.Danger)
                return
            }
        }

        // Clears any error left by an earlier rejected attempt, since both checks have now passed.
        terminalIdErrorDelegate.value = null
        settingScreen.sessionManager.terminalId = newTerminalId
        settingScreen.sessionManager.lokasi = lokasiDelegate.value
        settingScreen.sessionManager.themeOption = themeOptionDelegate.value
        settingScreen.sessionManager.styleVariant = styleVariantDelegate.value
        settingScreen.sessionManager.barcodePrinterName = barcodePrinterNameDelegate.value
        settingScreen.sessionManager.printerName = printerNameDelegate.value
        settingScreen.sessionManager.printerWidth = printerWidthDelegate.value
        settingScreen.sessionManager.printerSupportAutocut = printerAutocutDelegate.value
        settingScreen.sessionManager.barcodePrinterWidth = barcodePrinterWidthDelegate.value
        settingScreen.sessionManager.manualPrice = manualPriceDelegate.value
        settingScreen.sessionManager.flexiblePrice = flexiblePriceDelegate.value
        settingScreen.sessionManager.autoQty = autoQtyDelegate.value
        settingScreen.sessionManager.autoDisc = autoDiscDelegate.value
        settingScreen.sessionManager.bukaMalam = bukaMalamDelegate.value
        settingScreen.sessionManager.pointKonversi = settingScreen.unformatNumber(pointKonversiDelegate.value).toDoubleOrNull() ?: 0.0
        // valueOf matches the enum constant name exactly, including case, and throws for any other
        // text, so an unknown or empty format stores ReceiptFormat.POS.
        settingScreen.sessionManager.printerFormat = try { ReceiptFormat.valueOf(printerFormatDelegate.value) } catch (e: Exception) { ReceiptFormat.POS }

        // A fresh AppSettingService is created and configured in place. Each numeric field that is
        // blank or not an integer falls back to its fixed default; for example, "abc" in mediumCpl
        // stores 84 and an empty wartelCpl stores 42. The PPN value is stored unparsed through
        // setItem under the key "ppn_flag".
        AppSettingService().apply {
            mediumCpl = mediumCplDelegate.value.toIntOrNull() ?: 84
            mediumLenNama = mediumLenNamaDelegate.value.toIntOrNull() ?: 30
            mediumIpp = mediumIppDelegate.value.toIntOrNull() ?: 10
            mediumLf = mediumLfDelegate.value.toIntOrNull() ?: 4
            wartelCpl = wartelCplDelegate.value.toIntOrNull() ?: 42
            wartelLenNama = wartelLenNamaDelegate.value.toIntOrNull() ?: 18
            wartelIpp = wartelIppDelegate.value.toIntOrNull() ?: 15
            wartelLf = wartelLfDelegate.value.toIntOrNull() ?: 4
            promoText = promoTextDelegate.value
            kitchenPrinterName = kitchenPrinterNameDelegate.value
            setItem("ppn_flag", usePpnDelegate.value)
        }

        settingScreen.sessionManager.supportCashDrawer = supportCashDrawerDelegate.value
        settingScreen.sessionManager.cashDrawerOpenWithoutPrint = cashDrawerOpenWithoutPrintDelegate.value
        settingScreen.sessionManager.supportPoleDisplay = supportPoleDisplayDelegate.value
        settingScreen.sessionManager.poleDisplayComPort = poleDisplayComPortDelegate.value
        settingScreen.sessionManager.muEmail = emailDelegate.value
        settingScreen.sessionManager.operationMode = operationModeDelegate.value
        settingScreen.sessionManager.localServerIp = localServerIpDelegate.value
        settingScreen.sessionManager.cloudServerUrl = cloudServerUrlDelegate.value
        settingScreen.sessionManager.deviceId = deviceIdDelegate.value
        // This runs only after operation mode, server IP, cloud URL and device ID have been
        // stored, so moving it above those writes would make it run while the previous values are
        // still in place.
        RepositoryHelper.resetSwitcher()
        // Unlike pointKonversi, the upsell fields are not converted to a number here; whatever
        // unformatNumber returns is stored as-is, so no default replaces empty input.
        settingScreen.sessionManager.pulsaUpsell = settingScreen.unformatNumber(pulsaUpsellDelegate.value)
        settingScreen.sessionManager.postpaidUpsell = settingScreen.unformatNumber(postpaidUpsellDelegate.value)
        settingScreen.sessionManager.plnUpsell = settingScreen.unformatNumber(plnUpsellDelegate.value)
        settingScreen.sessionManager.etollUpsell = settingScreen.unformatNumber(etollUpsellDelegate.value)
        settingScreen.sessionManager.dataUpsell = settingScreen.unformatNumber(dataUpsellDelegate.value)
        settingScreen.sessionManager.gameUpsell = settingScreen.unformatNumber(gameUpsellDelegate.value)
        settingScreen.sessionManager.voucherUpsell = settingScreen.unformatNumber(voucherUpsellDelegate.value)
        settingScreen.sessionManager.pgnUpsell = settingScreen.unformatNumber(pgnUpsellDelegate.value)
        settingScreen.sessionManager.emeteraiUpsell = settingScreen.unformatNumber(emeteraiUpsellDelegate.value)
        settingScreen.sessionManager.otherUpsell = settingScreen.unformatNumber(otherUpsellDelegate.value)

        // Reached only when neither check returned early and none of the writes above threw.
        settingScreen.showToast(scope, toastLevelDelegate, snackbarHostState, "Pengaturan berhasil disimpan.", ToastLevel.Success)
    }
}
