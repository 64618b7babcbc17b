/*
 * Suspends the calling coroutine while the given host shows one fixed message.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.material3.SnackbarHostState

internal suspend fun showOrderSentSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Order dikirim ke dapur!")
}
