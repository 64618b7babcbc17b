/*
 * Edits the perusahaan row with id 1 through RecordScreen. Each field's default is a lambda that
 * reads the stored value again, so the form opens showing what is saved. A save updates that row
 * and then reloads the company into the session, so code that reads currentPerusahaan afterwards
 * sees the new values.
 */
package snr.keikopos.feature.master

import androidx.compose.runtime.Composable
import snr.keikopos.data.SessionManager
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.str
import snr.keikopos.global.FormField
import snr.keikopos.global.RecordScreen

/**
 * Returns the row with id 1 as a list, which is empty when there is no such row.
 */
private fun company() = RepositoryHelper.query("SELECT * FROM perusahaan WHERE id = 1")

/**
 * Returns a lambda, not a string, so the value is read when the form asks for its default; an
 * empty result gives an empty string.
 */
private fun saved(key: String) = { company().firstOrNull()?.str(key).orEmpty() }

/** The one company: the form shows it as saved; its type switches the restaurant screens. */
@Composable
fun PerusahaanScreen(onBack: () -> Unit) = RecordScreen(
    title = "Perusahaan",
    onBack = onBack,
    fields = listOf(
        FormField("nama", "Nama", default = saved("nama")),
        FormField("alamat", "Alamat", required = false, default = saved("alamat")),
        FormField("telp", "Telepon", required = false, default = saved("telp")),
        FormField("tipe_usaha", "Tipe Usaha", options = { listOf("Retail", "F&B") }, default = saved("tipe_usaha")),
    ),
    columns = listOf("nama" to "Nama", "alamat" to "Alamat", "telp" to "Telepon", "tipe_usaha" to "Tipe Usaha"),
    load = ::company,
    onSave = { v, _ ->
        RepositoryHelper.update("UPDATE perusahaan SET nama = ?, alamat = ?, telp = ?, tipe_usaha = ? WHERE id = 1", v["nama"], v["alamat"], v["telp"], v["tipe_usaha"])
        SessionManager.getInstance().currentPerusahaan = RepositoryHelper.perusahaan()
        "Perusahaan disimpan"
    },
)
