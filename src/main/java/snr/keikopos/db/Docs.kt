package snr.keikopos.db

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import snr.keikopos.data.SessionManager
import snr.keikopos.global.refuse

/** One line of a stock document. */
data class DocLine(val kode: String, val nama: String, val qty: Double, val harga: Double = 0.0)

/** Stock documents: a trx row with its trx_detail lines, and the stock they move. */
object Docs {
    /** Stock direction of each kind at the session's location; SO sets the count instead. */
    private val sign = mapOf("PJ" to -1, "RB" to -1, "PS" to -1, "TR" to -1, "PB" to 1, "RJ" to 1, "SPK" to 1)

    val lokasi: String get() = SessionManager.getInstance().lokasi

    /** Next number of a kind for today, e.g. PJ-20261216-0001. */
    fun nextNo(jenis: String): String {
        val prefix = "$jenis-${LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)}-"
        val last = RepositoryHelper.query("SELECT MAX(no_trx) AS n FROM trx WHERE no_trx LIKE ?", "$prefix%").first()["n"] as String?
        return prefix + "%04d".format((last?.substringAfterLast('-')?.toInt() ?: 0) + 1)
    }

    fun stockOf(kode: String, lokasi: String = this.lokasi): Double =
        RepositoryHelper.query("SELECT qty FROM stok WHERE kode = ? AND lokasi = ?", kode, lokasi).firstOrNull()?.num("qty") ?: 0.0

    private fun addStock(kode: String, lokasi: String, delta: Double) {
        RepositoryHelper.update(
            "INSERT INTO stok (kode, lokasi, qty) VALUES (?, ?, ?) ON CONFLICT (kode, lokasi) DO UPDATE SET qty = qty + excluded.qty",
            kode, lokasi, delta
        )
    }

    /** The item of a code, refused where there is none. */
    fun barang(kode: String): Row = RepositoryHelper.query("SELECT * FROM barang WHERE kode = ?", kode.trim()).firstOrNull()
        ?: refuse("Kode barang '$kode' tidak ditemukan")

    /**
     * Saves a document of [jenis] with its lines and moves stock by the rules of its kind; returns
     * its number. SPK lines carry the product as a plus and each material as a minus.
     */
    fun save(jenis: String, lines: List<DocLine>, pihak: String = "", bayar: Double = 0.0, kredit: Boolean = false, lokasiTujuan: String? = null): String {
        if (lines.isEmpty()) refuse("Belum ada barang")
        val here = lokasi
        return RepositoryHelper.transaction {
            val no = nextNo(jenis)
            val total = lines.sumOf { it.qty * it.harga }
            RepositoryHelper.update(
                "INSERT INTO trx (no_trx, jenis, tanggal, pihak, lokasi, lokasi_tujuan, total, bayar, kredit) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                no, jenis, LocalDate.now().toString(), pihak, here, lokasiTujuan, total, bayar, if (kredit) 1 else 0
            )
            for (line in lines) {
                var selisih: Double? = null
                if (jenis == "SO") {
                    selisih = line.qty - stockOf(line.kode, here)
                    addStock(line.kode, here, selisih)
                } else {
                    addStock(line.kode, here, sign.getValue(jenis) * line.qty)
                    if (lokasiTujuan != null) addStock(line.kode, lokasiTujuan, line.qty)
                }
                RepositoryHelper.update(
                    "INSERT INTO trx_detail (no_trx, kode, nama, qty, harga, selisih) VALUES (?, ?, ?, ?, ?, ?)",
                    no, line.kode, line.nama, line.qty, line.harga, selisih
                )
            }
            no
        }
    }
}
