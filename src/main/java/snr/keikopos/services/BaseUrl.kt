package snr.keikopos.services

import snr.keikopos.data.SessionManager

object BaseUrl {
    /** The cloud server: the cloud URL of the settings, else this machine. */
    val ROOT_URL: String
        get() = SessionManager.getInstance().cloudServerUrl.ifBlank { "http://127.0.0.1:8080" }.trimEnd('/')
}
