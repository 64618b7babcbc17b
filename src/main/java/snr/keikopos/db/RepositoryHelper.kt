/*
 * Keeps one SQLite JDBC connection to pos.db in the data folder. It opens the connection on first
 * use, reopens it when the folder changes, and runs the schema script at each opening. query,
 * update and transaction are synchronized on this object, so one thread's calls run one at a time
 * against the same connection. Rows come back as maps keyed by column label, and the entity
 * helpers build Perusahaan, HakAkses, item lists and BoundedDevice values from them.
 */
package snr.keikopos.db

import java.io.File
import java.sql.Connection
import java.sql.DriverManager
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.BoundedDevice
import snr.keikopos.db.entities.HakAkses
import snr.keikopos.db.entities.Perusahaan
import snr.keikopos.models.v_BarangModel

/**
 * Keys are column labels, so an AS alias becomes the key.
 */
typealias Row = Map<String, Any?>

/**
 * Only values that are Numbers convert; null or text such as "12" gives 0.0.
 */
fun Row.num(key: String): Double = (this[key] as? Number)?.toDouble() ?: 0.0
/**
 * A null value becomes the empty string.
 */
fun Row.str(key: String): String = this[key]?.toString() ?: ""

/** The SQLite store in the data folder; the schema runs whenever it is opened. */
object RepositoryHelper {
    private var connection: Connection? = null
    private var openPath: File? = null

    @Synchronized
    fun connection(): Connection {
        // The path is worked out again on every call, so a change of pos.data or POS_DATA opens a
        // different database on the next call.
        val path = File(SessionManager.dataDir(), "pos.db")
        if (connection == null || openPath != path) {
            // The old connection is closed before it is replaced.
            connection?.close()
            path.parentFile.mkdirs()
            val c = DriverManager.getConnection("jdbc:sqlite:$path")
            // The schema must be on the classpath, or !! throws. It runs on every opening, so
            // after the first opening its statements run against tables that already exist.
            val schema = javaClass.getResource("/schema.sql")!!.readText()
            // Statements are split where a semicolon is directly followed by "\n"; a semicolon
            // followed by "\r\n" does not split.
            c.createStatement().use { st -> schema.split(";\n").filter { it.isNotBlank() }.forEach { st.executeUpdate(it) } }
            connection = c
            openPath = path
        }
        return connection!!
    }

    /** Drops the open store, so that the next call opens it again with the saved settings. */
    @Synchronized
    fun resetSwitcher() {
        // openPath is left as it is; the null connection alone makes connection() open the store
        // again.
        connection?.close()
        connection = null
    }

    @Synchronized
    fun query(sql: String, vararg args: Any?): List<Row> = connection().prepareStatement(sql).use { st ->
        args.forEachIndexed { i, a -> st.setObject(i + 1, a) }
        st.executeQuery().use { rs ->
            val meta = rs.metaData
            // associate keeps the last value for a repeated label, so two columns with the same
            // name leave only the later one.
            buildList { while (rs.next()) add((1..meta.columnCount).associate { meta.getColumnLabel(it) to rs.getObject(it) }) }
        }
    }

    @Synchronized
    fun update(sql: String, vararg args: Any?): Int = connection().prepareStatement(sql).use { st ->
        args.forEachIndexed { i, a -> st.setObject(i + 1, a) }
        // Returns the number of changed rows.
        st.executeUpdate()
    }

    /** Runs [block] as one transaction: all of its writes, or none where it throws. */
    @Synchronized
    fun <T> transaction(block: () -> T): T {
        val c = connection()
        // The JVM monitor is reentrant, so the query and update calls inside block run on this
        // thread, while other threads wait until the transaction ends.
        c.autoCommit = false
        try {
            // If commit itself throws, the catch below rolls back and rethrows.
            return block().also { c.commit() }
        } catch (e: Exception) {
            c.rollback()
            throw e
        } finally {
            // Auto-commit is turned back on after both success and failure.
            c.autoCommit = true
        }
    }

    /**
     * Only the company row with id 1 is read; the result is null when that row is missing.
     */
    fun perusahaan(): Perusahaan? = query("SELECT * FROM perusahaan WHERE id = 1").firstOrNull()
        ?.let { Perusahaan(it.str("nama"), it.str("alamat"), it.str("telp"), it["tipe_usaha"] as String?) }

    /**
     * The permissions text is split on commas and trimmed, so "a, b" gives {"a", "b"} and an empty
     * text gives a set holding one empty string.
     */
    fun hakAkses(nama: String): HakAkses? = query("SELECT * FROM hak_akses WHERE nama = ?", nama).firstOrNull()
        ?.let { HakAkses(nama, it.str("permissions").split(',').map(String::trim).toSet()) }

    /** Items with their prices and their stock at [lokasi]. */
    fun barangRows(lokasi: String): List<Row> = query(
        "SELECT b.kode, b.nama, b.jenis, b.harga, b.harga_beli, COALESCE(s.qty, 0) AS stok FROM barang b " +
            "LEFT JOIN stok s ON s.kode = b.kode AND s.lokasi = ? ORDER BY b.nama", lokasi
    )

    /** Items with their stock at [lokasi]. */
    fun barangList(lokasi: String): List<v_BarangModel> = barangRows(lokasi).map { v_BarangModel(it.str("kode"), it["nama"] as String?, it["jenis"] as String?, it.num("harga"), it.num("stok")) }

    fun getBoundedDeviceRepository() = BoundedDeviceRepository
}

object BoundedDeviceRepository {
    fun getByTerminalId(terminalId: String): BoundedDevice? =
        RepositoryHelper.query("SELECT * FROM bounded_device WHERE terminal_id = ?", terminalId).firstOrNull()
            ?.let { BoundedDevice(it.str("device_id"), terminalId, it["device_name"] as String?) }

    fun bind(deviceId: String, terminalId: String, deviceName: String) {
        RepositoryHelper.update("INSERT OR REPLACE INTO bounded_device (device_id, terminal_id, device_name) VALUES (?, ?, ?)", deviceId, terminalId, deviceName)
    }
}
