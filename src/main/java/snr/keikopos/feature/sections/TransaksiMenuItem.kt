/*
 * Holds the data of one Transaksi menu entry and draws it as a clickable card. The card shows an
 * icon tile tinted with the entry's accent, the title, a two-line subtitle, and the tags as small
 * tinted chips. A click reports the entry's title through onNavigate, so the caller maps titles to
 * destinations.
 */
package snr.keikopos.feature.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import snr.keikopos.global.CommonSurfaceCard

/** One entry of the Transaksi menu; only entries with [hasAccess] are shown. */
data class TransaksiMenuItem(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val tags: List<String>,
    val accent: Color,
    val hasAccess: Boolean,
)

/** The card of one menu entry; a click navigates by its title. */
@Composable
fun TransaksiMenuGridItem(menuItems: List<TransaksiMenuItem>, onNavigate: (String) -> Unit, item: TransaksiMenuItem) {
    /**
     * The whole card is the click target, and only the title is passed on, so two entries with the
     * same title lead to the same place.
     */
    CommonSurfaceCard(Modifier.fillMaxWidth().clickable { onNavigate(item.title) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The accent at 15% alpha fills the 40 dp tile behind the full-colour icon.
            Box(Modifier.size(40.dp).background(item.accent.copy(alpha = 0.15f), MaterialTheme.shapes.small), Alignment.Center) {
                // The content description is null because the title next to the icon already names
                // the entry.
                Icon(item.icon, null, tint = item.accent)
            }
            Text(item.title, Modifier.padding(start = 8.dp), style = MaterialTheme.typography.titleMedium)
        }
        // minLines and maxLines of 2 give cards the same height whether the subtitle is short or
        // long; longer text is cut at two lines.
        Text(item.subtitle, style = MaterialTheme.typography.bodySmall, minLines = 2, maxLines = 2)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            item.tags.forEach {
                // Each tag gets the accent at 10% alpha as its background and the full accent as
                // its text colour.
                Text(it, Modifier.background(item.accent.copy(alpha = 0.1f), MaterialTheme.shapes.extraSmall).padding(horizontal = 6.dp),
                    style = MaterialTheme.typography.labelSmall, color = item.accent)
            }
        }
    }
}
