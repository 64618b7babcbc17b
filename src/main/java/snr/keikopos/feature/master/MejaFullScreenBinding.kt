/*
 * Voyager screen that shows MejaScreen with a back action that pops the current navigator,
 * remembered per navigator so the lambda stays stable across recompositions.
 */
package snr.keikopos.feature.master

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

class MejaFullScreenBinding() : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val onBack: () -> Unit = remember(navigator) {
            { navigator.pop() }
        }
        MejaScreen(
            onBack = onBack
        )
    }
}
