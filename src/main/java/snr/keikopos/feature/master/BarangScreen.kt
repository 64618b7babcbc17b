/*
 * Lists, adds, edits and deletes rows of the barang table through the shared RecordScreen, with an
 * extra row for picking a picture. The path typed into the picture field feeds CropImageDialog.
 * Its result is encoded to PNG bytes and held in gambar until the next save writes them into the
 * row. A new kode is checked against existing rows before the insert, while an edit keys on the
 * kode the row was opened with. After every save, gambar and path are cleared, so the next record
 * starts without a picture.
 */
package snr.keikopos.feature.master

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import snr.keikopos.db.Docs
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.global.CustomOutlinedButton
import snr.keikopos.global.FormField
import snr.keikopos.global.RecordScreen
import snr.keikopos.global.parseNumber
import snr.keikopos.global.refuse
import snr.keikopos.hardware.decodeToImageBitmap
import snr.keikopos.util.BackHandler

/** Items with their stock here: add, edit, delete; a picture cropped from an image file is kept as PNG. */
@Composable
fun BarangScreen(onBack: () -> Unit) {
    // Text of the image file field; the crop button is enabled only while it is not blank.
    var path by remember { mutableStateOf("") }
    // True while the crop dialog is open; the back handler and both dialog callbacks set it back
    // to false.
    var cropping by remember { mutableStateOf(false) }
    // PNG bytes of the last crop, or null when none was made since the last save; a null in the
    // update keeps the stored picture through COALESCE.
    var gambar by remember { mutableStateOf<ByteArray?>(null) }
    // onSave gets the form values and the row being edited, null for a new one, and its last
    // expression is the text that names the saved item.
    RecordScreen(
        title = "Barang",
        onBack = onBack,
        fields = listOf(
            FormField("kode", "Kode"), FormField("nama", "Nama"), FormField("jenis", "Jenis", required = false),
            FormField("harga", "Harga Jual", number = true), FormField("harga_beli", "Harga Beli", number = true),
        ),
        columns = listOf("kode" to "Kode", "nama" to "Nama", "jenis" to "Jenis", "harga" to "Harga Jual", "harga_beli" to "Harga Beli", "stok" to "Stok"),
        load = { RepositoryHelper.barangRows(Docs.lokasi) },
        onSave = { v, editing ->
            val harga = parseNumber(v.getValue("harga"))
            val hargaBeli = parseNumber(v.getValue("harga_beli"))
            if (editing == null) {
                // Adding a kode that any row already has, e.g. A1 twice, is refused here with a
                // message naming A1, before the insert is reached.
                if (RepositoryHelper.query("SELECT 1 FROM barang WHERE kode = ?", v["kode"]).isNotEmpty()) refuse("Kode ${v["kode"]} sudah dipakai")
                // harga and harga_beli go in as the numbers parseNumber gives; gambar is null when
                // no picture was cropped.
                RepositoryHelper.update(
                    "INSERT INTO barang (kode, nama, jenis, harga, harga_beli, gambar) VALUES (?, ?, ?, ?, ?, ?)",
                    v["kode"], v["nama"], v["jenis"], harga, hargaBeli, gambar
                )
            } else RepositoryHelper.update(
                // The code stays: stock and documents refer to it. No new picture keeps the old one.
                "UPDATE barang SET nama = ?, jenis = ?, harga = ?, harga_beli = ?, gambar = COALESCE(?, gambar) WHERE kode = ?",
                v["nama"], v["jenis"], harga, hargaBeli, gambar, editing["kode"]
            )
            gambar = null
            path = ""
            "Barang ${v["nama"]} disimpan"
        },
        editable = true,
        actions = listOf("Hapus" to { row -> RepositoryHelper.update("DELETE FROM barang WHERE kode = ?", row["kode"]); "Barang ${row["nama"]} dihapus" }),
        extra = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The path is typed as text and handed unchanged to CropImageDialog.
                OutlinedTextField(path, { path = it }, Modifier.width(408.dp).testTag("gambar"), label = { Text("File Gambar") }, singleLine = true)
                CustomOutlinedButton("Crop Gambar", { cropping = true }, enabled = path.isNotBlank())
                // The preview appears only after a crop; remember(bytes) decodes once per new byte
                // array instead of on every recomposition.
                gambar?.let { bytes ->
                    Image(remember(bytes) { decodeToImageBitmap(bytes) }, "Gambar", Modifier.size(64.dp))
                }
            }
            BackHandler(cropping) { cropping = false }
            CropImageDialog(cropping, path, { image ->
                gambar = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                // The dialog closes, but the picture stays pending in gambar until the record is
                // saved.
                cropping = false
            }, { cropping = false })
        },
    )
}
