/*
 * Clears the IAK phone and API key from the screen state and the session, blanks every upsell
 * value, and reports success or the exception message through the status message.
 */
package snr.keikopos.feature.tools

import androidx.compose.runtime.MutableState

internal fun SettingScreen.deleteIak(
    isIakSaving:     MutableState<Boolean>,
    iakPhone:        MutableState<String>,
    iakApiKey:       MutableState<String>,
    iakStatusMsg:    MutableState<String?>,
) {
    // Raised before any change; the finally block lowers it again even when a session write
    // throws.
    isIakSaving.value = true
    try {
        iakPhone.value  = ""
        iakApiKey.value = ""
        sessionManager.iakPhone   = null
        sessionManager.iakApiKey  = null
        sessionManager.pulsaUpsell    = ""
        sessionManager.postpaidUpsell = ""
        sessionManager.plnUpsell      = ""
        sessionManager.etollUpsell    = ""
        sessionManager.dataUpsell     = ""
        sessionManager.gameUpsell     = ""
        sessionManager.voucherUpsell  = ""
        sessionManager.pgnUpsell      = ""
        sessionManager.emeteraiUpsell = ""
        sessionManager.otherUpsell    = ""
        iakStatusMsg.value = "IAK berhasil dihapus."
    } catch (e: Exception) {
        iakStatusMsg.value = "Gagal menghapus IAK: ${e.message}"
    } finally {
        isIakSaving.value = false
    }
}
