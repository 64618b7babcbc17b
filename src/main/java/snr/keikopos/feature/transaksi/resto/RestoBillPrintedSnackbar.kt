/*
 * Shows a snackbar confirming the bill was printed, suspending until it is dismissed.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.material3.SnackbarHostState

suspend fun RestoBillPrintedSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Bill dicetak!")
}
