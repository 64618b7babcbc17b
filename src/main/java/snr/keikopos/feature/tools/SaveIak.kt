/*
 * Writes the values from a settings form, held as Compose MutableState, into
 * settingScreen.sessionManager, then reports the outcome through a status message. The saving flag
 * is raised before any write and lowered in a finally block, so it stays up only while the writes
 * run. Text settings are stored as typed, while each upsell field is parsed as a number and falls
 * back to the stored value when parsing fails.
 */
package snr.keikopos.feature.tools

import androidx.compose.runtime.MutableState

suspend fun saveIak(
    settingScreen: SettingScreen,
    isIakSaving: MutableState<Boolean>,
    iakPhone: MutableState<String>,
    iakApiKey: MutableState<String>,
    ocrApiKey: MutableState<String>,
    ocrModel: MutableState<String>,
    ocrProviders: MutableState<String>,
    ocrBaseUrl: MutableState<String>,
    pulsaUpsell: MutableState<String>,
    postpaidUpsell: MutableState<String>,
    plnUpsell: MutableState<String>,
    etollUpsell: MutableState<String>,
    dataUpsell: MutableState<String>,
    gameUpsell: MutableState<String>,
    voucherUpsell: MutableState<String>,
    pgnUpsell: MutableState<String>,
    emeteraiUpsell: MutableState<String>,
    otherUpsell: MutableState<String>,
    iakStatusMsg: MutableState<String?>,
    unformatNumber: (String) -> String
) {
    // Raised first so the UI can show progress while the writes run; the finally block clears it
    // on both success and failure.
    isIakSaving.value = true
    try {
        // These six settings are saved without checks, so a blank field overwrites the stored
        // value with a blank.
        settingScreen.sessionManager.setIakPhone(iakPhone.value)
        settingScreen.sessionManager.setIakApiKey(iakApiKey.value)
        settingScreen.sessionManager.setOcrApiKey(ocrApiKey.value)
        settingScreen.sessionManager.setOcrModel(ocrModel.value)
        settingScreen.sessionManager.setOcrProviders(ocrProviders.value)
        settingScreen.sessionManager.setOcrBaseUrl(ocrBaseUrl.value)

        // Save upsells: fallback ke nilai sebelumnya jika input kosong (proteksi)
        settingScreen.sessionManager.setPulsaUpsell(
            (unformatNumber(pulsaUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getPulsaUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getPulsaUpsell()
        )
        // Same fallback chain for each upsell: if unformatNumber gives "15000", then "15000.0" is
        // stored; if the input does not parse but the stored value is "2000", then "2000.0" is
        // stored; if the stored value is blank or not numeric, it is written back unchanged.
        settingScreen.sessionManager.setPostpaidUpsell(
            (unformatNumber(postpaidUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getPostpaidUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getPostpaidUpsell()
        )
        settingScreen.sessionManager.setPlnUpsell(
            (unformatNumber(plnUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getPlnUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getPlnUpsell()
        )
        settingScreen.sessionManager.setEtollUpsell(
            (unformatNumber(etollUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getEtollUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getEtollUpsell()
        )
        settingScreen.sessionManager.setDataUpsell(
            (unformatNumber(dataUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getDataUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getDataUpsell()
        )
        settingScreen.sessionManager.setGameUpsell(
            (unformatNumber(gameUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getGameUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getGameUpsell()
        )
        settingScreen.sessionManager.setVoucherUpsell(
            (unformatNumber(voucherUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getVoucherUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getVoucherUpsell()
        )
        settingScreen.sessionManager.setPgnUpsell(
            (unformatNumber(pgnUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getPgnUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getPgnUpsell()
        )
        settingScreen.sessionManager.setEmeteraiUpsell(
            (unformatNumber(emeteraiUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getEmeteraiUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getEmeteraiUpsell()
        )
        settingScreen.sessionManager.setOtherUpsell(
            (unformatNumber(otherUpsell.value).toDoubleOrNull()
                ?: settingScreen.sessionManager.getOtherUpsell()?.takeIf { it.isNotBlank() }?.toDoubleOrNull()
            )?.toString() ?: settingScreen.sessionManager.getOtherUpsell()
        )

        // Reached only after every setter call has returned without throwing.
        iakStatusMsg.value = "IAK berhasil disimpan."
    } catch (e: Exception) {
        // An exception stops the remaining writes, and setters already called are not undone here;
        // e.message may be null, which prints as "null".
        iakStatusMsg.value = "Gagal menyimpan IAK: ${e.message}"
    } finally {
        // Runs after either branch, so the flag cannot stay stuck at true.
        isIakSaving.value = false
    }
}
