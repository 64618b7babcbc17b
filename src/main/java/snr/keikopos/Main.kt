/*
 * Starts the point-of-sale program. main fills the shared session from the database before any
 * window opens. It then runs a Compose application with the main window and the sales window from
 * PenjualanWindowLauncher, both in the same application scope. AppContent puts a navigator on
 * HomeScreen and passes the window width and that navigator to shared objects after each
 * composition. HomeScreen shows a header with the company and access role, then shows one of three
 * sections picked by a tab index.
 */
package snr.keikopos

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import java.net.InetAddress
import java.util.UUID
import snr.keikopos.data.SessionManager
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.feature.sections.MasterSection
import snr.keikopos.feature.sections.SettingSection
import snr.keikopos.feature.sections.TransaksiSection
import snr.keikopos.feature.transaksi.penjualan.PenjualanWindowLauncher
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.theme.AppTheme
import snr.keikopos.util.BackDispatcher

/** Opens the data store, fills the session from it and binds this device to its terminal ID. */
fun startSession(): SessionManager {
    // SessionManager and RepositoryHelper both find their files through SessionManager.dataDir(),
    // so the settings file and pos.db are read from the same folder.
    val session = SessionManager.getInstance()
    session.currentPerusahaan = RepositoryHelper.perusahaan()
    // The role is always looked up by the fixed name "ADMIN". It is null when no hak_akses row has
    // that name, and HomeScreen then shows "-".
    session.currentHakAkses = RepositoryHelper.hakAkses("ADMIN")
    // The default device ID is the empty string. The setter writes the new UUID to
    // settings.properties, so it is made once and later starts reuse it.
    if (session.deviceId.isBlank()) session.deviceId = UUID.randomUUID().toString()
    // This bind runs at every start. If InetAddress.getLocalHost throws UnknownHostException, the
    // exception leaves startSession and no window opens.
    RepositoryHelper.getBoundedDeviceRepository().bind(session.deviceId, session.terminalId, InetAddress.getLocalHost().hostName)
    return session
}

/** The window's content: a navigator on the home screen. Escape is the back key, where no focused part takes it. */
@Composable
fun AppContent() = AppTheme {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val width = maxWidth
        // SideEffect runs after every successful composition, so CommonUiDimens.windowWidth
        // follows each resize that BoxWithConstraints reports.
        SideEffect { CommonUiDimens.windowWidth = width }
        Navigator(HomeScreen()) { navigator ->
            SideEffect { BackDispatcher.navigator = navigator }
            Surface(Modifier.fillMaxSize().onKeyEvent(BackDispatcher::onKey)) { CurrentScreen() }
        }
    }
}

class HomeScreen : Screen {
    @Composable
    override fun Content() {
        val session = SessionManager.getInstance()
        // rememberSaveable keeps the selected tab across recompositions. Index 0, the Transaksi
        // tab, is selected at first.
        var tab by rememberSaveable { mutableIntStateOf(0) }
        Column(Modifier.fillMaxSize()) {
            // company is null when the perusahaan table has no row with id 1. Each missing part of
            // the header then shows "-".
            val company = session.currentPerusahaan
            Text(
                "${company?.nama ?: "-"} (${company?.tipeUsaha ?: "-"}) · Akses: ${session.currentHakAkses?.nama ?: "-"}",
                Modifier.padding(12.dp), style = MaterialTheme.typography.titleMedium
            )
            PrimaryTabRow(tab) {
                // The list order must match the indices used in the when below: 0 Transaksi, 1
                // Master, else Setting.
                listOf("Transaksi", "Master", "Setting").forEachIndexed { i, title ->
                    Tab(tab == i, { tab = i }, text = { Text(title) })
                }
            }
            Column(Modifier.padding(12.dp)) {
                when (tab) {
                    0 -> TransaksiSection(session)
                    1 -> MasterSection()
                    else -> SettingSection()
                }
            }
        }
    }
}

fun main() {
    // The session and database are ready before the first composition. Any exception thrown here
    // ends main before application starts.
    startSession()
    application {
        // Closing this window calls exitApplication, which ends the whole application, including
        // the sales window.
        Window(::exitApplication, rememberWindowState(width = 1280.dp, height = 800.dp), title = "Point of Sale", onKeyEvent = BackDispatcher::onKey) {
            AppContent()
        }
        // Composed next to the main Window inside the same application block. It stays open until
        // exitApplication ends the application.
        PenjualanWindowLauncher.SalesWindow()
    }
}
