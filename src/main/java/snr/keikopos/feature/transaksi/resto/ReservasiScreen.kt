package snr.keikopos.feature.transaksi.resto

import androidx.compose.runtime.Composable
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.str
import snr.keikopos.global.FormField
import snr.keikopos.global.RecordScreen
import snr.keikopos.global.parseNumber
import snr.keikopos.global.today

/** Reservations of a table: add, list, cancel. */
@Composable
fun ReservasiScreen(onBack: () -> Unit) = RecordScreen(
    title = "Reservasi",
    onBack = onBack,
    fields = listOf(
        FormField("meja", "Meja", options = { RepositoryHelper.query("SELECT nama FROM meja ORDER BY id").map { it.str("nama") } }),
        FormField("nama", "Nama"),
        FormField("tanggal", "Tanggal", default = ::today),
        FormField("jam", "Jam"),
        FormField("orang", "Jumlah Orang", number = true, positive = true),
    ),
    columns = listOf("meja" to "Meja", "nama" to "Nama", "tanggal" to "Tanggal", "jam" to "Jam", "orang" to "Orang", "status" to "Status"),
    load = { RepositoryHelper.query("SELECT * FROM reservasi ORDER BY tanggal, jam") },
    onSave = { v, _ ->
        RepositoryHelper.update(
            "INSERT INTO reservasi (meja, nama, tanggal, jam, orang) VALUES (?, ?, ?, ?, ?)",
            v["meja"], v["nama"], v["tanggal"], v["jam"], parseNumber(v.getValue("orang"))!!.toInt()
        )
        "Reservasi ${v["nama"]} disimpan"
    },
    actions = listOf("Batal" to { row -> RepositoryHelper.update("UPDATE reservasi SET status = 'BATAL' WHERE id = ?", row["id"]); "Reservasi ${row["nama"]} dibatalkan" }),
)
