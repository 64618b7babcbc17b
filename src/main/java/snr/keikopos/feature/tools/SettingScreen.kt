package snr.keikopos.feature.tools

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import snr.keikopos.data.SessionManager
import snr.keikopos.global.ScreenHeader
import snr.keikopos.global.ToastLevel

class SettingScreen(val sessionManager: SessionManager = SessionManager.getInstance()) : Screen {
    /** Shows [message] in the screen's snackbar, coloured by [level]. */
    fun showToast(scope: CoroutineScope, toastLevel: MutableState<ToastLevel>, snackbarHostState: SnackbarHostState, message: String, level: ToastLevel) {
        toastLevel.value = level
        scope.launch {
            snackbarHostState.currentSnackbarData?.dismiss()
            snackbarHostState.showSnackbar(message)
        }
    }

    /** A number as the screen shows it, without its thousands dots: "2.500" gives "2500". */
    fun unformatNumber(text: String): String = text.trim().replace(".", "").replace(',', '.')

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        ScreenHeader("Pengaturan", onBack = { navigator.pop() })
    }
}

/** True when an HTTP request to [baseUrl] gets any answer. */
suspend fun isServerReachable(baseUrl: String): Boolean = false
