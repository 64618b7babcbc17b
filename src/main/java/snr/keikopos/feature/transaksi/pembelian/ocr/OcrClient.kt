package snr.keikopos.feature.transaksi.pembelian.ocr

import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The cloud server's OCR config for one tenant, named by its email. */
class OcrClient(private val baseUrl: String, private val muEmail: String) {
    private var connection: HttpURLConnection? = null

    /** Posts the config as JSON; true when the server took it (a 2xx answer). */
    suspend fun saveConfigToServer(apiKey: String, model: String, providers: String, ocrProxyBase: String): Boolean = withContext(Dispatchers.IO) {
        val body = listOf("email" to muEmail, "apiKey" to apiKey, "model" to model, "providers" to providers, "ocrProxyBase" to ocrProxyBase)
            .joinToString(",", "{", "}") { (k, v) -> "\"$k\":${quote(v)}" }
        val c = URI("$baseUrl/api/ocr/config").toURL().openConnection() as HttpURLConnection
        connection = c
        c.connectTimeout = 5000
        c.readTimeout = 10000
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        c.outputStream.use { it.write(body.toByteArray()) }
        c.responseCode in 200..299
    }

    fun close() {
        connection?.disconnect()
    }
}

/** [s] as a JSON string. */
private fun quote(s: String) =
    s.map { c -> if (c == '"' || c == '\\') "\\$c" else if (c < ' ') "\\u%04x".format(c.code) else "$c" }.joinToString("", "\"", "\"")
