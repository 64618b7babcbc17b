// Stand-in for the cloud server and the LAN server: it answers any GET, and keeps each OCR config
// posted to /api/ocr/config under its tenant's email in ocr-config.properties in [dir]; a post
// with a field missing is refused (400).
package stubserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Properties

private val fields = listOf("email", "apiKey", "model", "providers", "ocrProxyBase")

fun startStubServer(port: Int, dir: File = File(System.getProperty("stub.data", "."))): HttpServer {
    val file = File(dir, "ocr-config.properties")
    val server = HttpServer.create(InetSocketAddress(port), 0)
    server.createContext("/") { ex ->
        val (status, answer) = when {
            ex.requestMethod == "GET" -> 200 to "ok"
            ex.requestMethod != "POST" || ex.requestURI.path != "/api/ocr/config" -> 404 to "not found"
            else -> {
                val json = ex.requestBody.readBytes().decodeToString()
                val values = Regex(""""(\w+)"\s*:\s*"((?:[^"\\]|\\.)*)"""").findAll(json)
                    .associate { it.groupValues[1] to unescape(it.groupValues[2]) }
                val missing = fields.filter { it !in values }
                if (missing.isNotEmpty()) 400 to "missing: $missing"
                else synchronized(fields) {
                    val props = Properties()
                    if (file.exists()) file.reader().use(props::load)
                    fields.drop(1).forEach { props["${values["email"]}.$it"] = values[it] }
                    file.writer().use { props.store(it, "OCR config per tenant") }
                    200 to "saved"
                }
            }
        }
        val bytes = answer.toByteArray()
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    server.start()
    return server
}

/** A JSON string's text without its escapes (\" \\ and \uXXXX). */
private fun unescape(s: String) = Regex("""\\(u[0-9a-fA-F]{4}|.)""").replace(s) {
    it.groupValues[1].run { if (length == 5) drop(1).toInt(16).toChar().toString() else this }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    startStubServer(port)
    println("Stand-in server on port $port")
}
