/*
 * Draws one menu tile for a restaurant order grid, with a 120 dp picture, a two-line name and a
 * price stacked and centred. The picture comes from a shared map of image bytes keyed by item
 * code. If the item has no entry, or its bytes fail to decode, a faint tinted icon fills the same
 * space so every tile keeps the same layout.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import snr.keikopos.global.formatCurrency
import snr.keikopos.hardware.decodeToImageBitmap
import snr.keikopos.models.v_BarangModel

@Composable
fun RestoOrderItemContent(
    barang: v_BarangModel,
    nama: String,
    icon: ImageVector,
    harga: Double,
    gambarMap: MutableState<Map<String, ByteArray>>
) {
    Column(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading the map's value during composition subscribes this tile to it, so assigning a
        // new map that gains this code recomposes the tile and swaps the icon for the image.
        val gambar = gambarMap.value[barang.kode]
        if (gambar != null) {
            // An undecodable image yields null so the icon is shown instead
            val bitmap = remember(barang.kode) {
                // The cached result is keyed by item code only, so decoding runs once per code and
                // new bytes stored under the same code keep the earlier bitmap.
                try {
                    decodeToImageBitmap(gambar)
                } catch (e: Exception) {
                    null
                }
            }
            if (bitmap != null) {
                // Crop scales the image to fill the whole square, and the clip rounds it to the
                // theme's small shape.
                Image(
                    bitmap = bitmap,
                    contentDescription = nama,
                    modifier = Modifier
                        .size(120.dp)
                        .clip(MaterialTheme.shapes.small),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(
                    imageVector = icon,
                    contentDescription = nama,
                    modifier = Modifier.size(120.dp),
                    tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                )
            }
        } else {
            // An alpha of 0.1 keeps the placeholder faint against the tile.
            Icon(
                imageVector = icon,
                contentDescription = nama,
                modifier = Modifier.size(120.dp),
                tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
            )
        }

        Spacer(modifier = Modifier.height(4.dp))
        // With both minLines and maxLines at 2, every name block has the same height, so prices
        // line up across tiles whether a name is short or cut off.
        Text(
            text = nama,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            minLines = 2,
            style = MaterialTheme.typography.labelSmall
        )
        // The currency prefix is fixed here, and the number's formatting is left to
        // formatCurrency.
        Text(
            text = "Rp ${formatCurrency(harga)}",
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 12.sp),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold
        )
    }
}
