/*
 * Shows StockUsageScreen as a Voyager screen, and its back action pops this screen off the
 * navigator stack.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

class StockUsageFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        // Throws during composition if no Navigator encloses this screen.
        val navigator = LocalNavigator.currentOrThrow
        StockUsageScreen(
            onBack = { navigator.pop() }
        )
    }
}
