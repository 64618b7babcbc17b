/*
 * Saves the OCR API key, model and providers in the session, then sends them with the base URL to
 * a server through an OcrClient. The result is shown as a message state and a toast. The session
 * write comes first and is not undone, so a failed upload still leaves the new values stored
 * locally. The base URL is only sent to the server, never stored in the session.
 */
package snr.keikopos.feature.tools

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import snr.keikopos.feature.transaksi.pembelian.ocr.OcrClient
import snr.keikopos.global.ToastLevel
import snr.keikopos.services.BaseUrl

internal suspend fun SettingScreen.saveOcrConfig(
    ocrApiKey:       MutableState<String>,
    ocrModel:        MutableState<String>,
    ocrProviders:    MutableState<String>,
    ocrBaseUrl:      MutableState<String>,
    ocrServerMsg:    MutableState<String>,
    scope:           CoroutineScope,
    toastLevel:      MutableState<ToastLevel>,
    snackbarHostState: SnackbarHostState,
    isOcrServerSaving: MutableState<Boolean>,
) {
    sessionManager.ocrApiKey    = ocrApiKey.value
    sessionManager.ocrModel     = ocrModel.value
    sessionManager.ocrProviders = ocrProviders.value
    // Falls back to an empty email when the session has none.
    val ocrClient = OcrClient(
        baseUrl = BaseUrl.ROOT_URL,
        muEmail = sessionManager.muEmail ?: "",
    )
    try {
        val saved = ocrClient.saveConfigToServer(
            apiKey        = ocrApiKey.value,
            model         = ocrModel.value,
            providers     = ocrProviders.value,
            ocrProxyBase  = ocrBaseUrl.value,
        )
        // Also closed in the catch branch, because neither close call sits in finally.
        ocrClient.close()
        ocrServerMsg.value = if (saved)
            "Config OCR disimpan ke server. Device lain di tenant ini bisa pakai."
            else "Gagal menyimpan ke server. Periksa koneksi."
        showToast(scope, toastLevel, snackbarHostState,
            ocrServerMsg.value,
            if (saved) ToastLevel.Success else ToastLevel.Danger)
    } catch (e: Exception) {
        ocrClient.close()
        ocrServerMsg.value = "Gagal: ${e.message}"
        showToast(scope, toastLevel, snackbarHostState,
            ocrServerMsg.value, ToastLevel.Danger)
    } finally {
        // Only cleared here; this function never sets it to true.
        isOcrServerSaving.value = false
    }
}
