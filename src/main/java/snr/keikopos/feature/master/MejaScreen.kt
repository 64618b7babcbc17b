package snr.keikopos.feature.master

import androidx.compose.runtime.Composable
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.global.FormField
import snr.keikopos.global.RecordScreen
import snr.keikopos.global.parseNumber

/** The restaurant's tables: add, edit, delete. */
@Composable
fun MejaScreen(onBack: () -> Unit) = RecordScreen(
    title = "Meja",
    onBack = onBack,
    fields = listOf(FormField("nama", "Nama Meja"), FormField("kapasitas", "Kapasitas", number = true, positive = true)),
    columns = listOf("nama" to "Nama", "kapasitas" to "Kapasitas"),
    load = { RepositoryHelper.query("SELECT * FROM meja ORDER BY id") },
    onSave = { v, editing ->
        val kapasitas = parseNumber(v.getValue("kapasitas"))!!.toInt()
        if (editing == null) RepositoryHelper.update("INSERT INTO meja (nama, kapasitas) VALUES (?, ?)", v["nama"], kapasitas)
        else RepositoryHelper.update("UPDATE meja SET nama = ?, kapasitas = ? WHERE id = ?", v["nama"], kapasitas, editing["id"])
        "Meja ${v["nama"]} disimpan"
    },
    editable = true,
    actions = listOf("Hapus" to { row -> RepositoryHelper.update("DELETE FROM meja WHERE id = ?", row["id"]); "Meja ${row["nama"]} dihapus" }),
)
