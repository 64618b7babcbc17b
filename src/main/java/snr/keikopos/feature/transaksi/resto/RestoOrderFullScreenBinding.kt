/*
 * Shows RestoOrderScreen as a Voyager screen, and its back action removes this screen from the top
 * of the navigator.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

class RestoOrderFullScreenBinding : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws if this screen is composed outside a Navigator.
        val navigator = LocalNavigator.currentOrThrow
        RestoOrderScreen(
            onBack = { navigator.pop() }
        )
    }
}
