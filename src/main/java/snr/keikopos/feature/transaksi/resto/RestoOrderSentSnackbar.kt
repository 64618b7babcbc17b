/*
 * Shows a snackbar telling staff the order was sent to the kitchen.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.material3.SnackbarHostState

suspend fun RestoOrderSentSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Order dikirim ke dapur!")
}
