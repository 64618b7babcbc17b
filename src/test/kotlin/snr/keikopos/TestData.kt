package snr.keikopos

import java.nio.file.Files
import snr.keikopos.data.SessionManager

/** Points the program at a new, empty data folder and starts the session there. */
fun freshSession(): SessionManager {
    System.setProperty("pos.data", Files.createTempDirectory("pos").toString())
    return startSession()
}
