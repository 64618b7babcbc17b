package snr.keikopos.feature.transaksi.pembelian.ocr

class OcrClient(private val baseUrl: String, private val muEmail: String) {
    suspend fun saveConfigToServer(apiKey: String, model: String, providers: String, ocrProxyBase: String): Boolean = false

    fun close() {}
}
