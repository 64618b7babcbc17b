package snr.keikopos.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import cafe.adriel.voyager.navigator.Navigator

/** Handlers in the order they entered the composition; the newest enabled one takes the back key. */
object BackDispatcher {
    internal val handlers = mutableListOf<Pair<() -> Boolean, () -> Unit>>()

    /** The main window's navigator, popped where no handler takes the back key. */
    var navigator: Navigator? = null

    /** The back key is Escape: an enabled handler takes it, else the navigator pops. */
    fun onKey(event: KeyEvent): Boolean {
        if (event.key != Key.Escape || event.type != KeyEventType.KeyDown) return false
        if (!dispatch()) navigator?.pop()
        return true
    }

    /** Runs the newest enabled handler; false when none is enabled. */
    fun dispatch(): Boolean {
        val handler = handlers.lastOrNull { it.first() } ?: return false
        handler.second()
        return true
    }
}

/** Takes the desktop back (the Escape key) while [enabled]. */
@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val isEnabled = rememberUpdatedState(enabled)
    val action = rememberUpdatedState(onBack)
    DisposableEffect(Unit) {
        val entry = Pair({ isEnabled.value }, { action.value() })
        BackDispatcher.handlers += entry
        onDispose { BackDispatcher.handlers -= entry }
    }
}
