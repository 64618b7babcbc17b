/*
 * Named app colours, three of which build the light Material scheme as primary, secondary and
 * error. NoticeLine uses successSoft and errorSoft for its message colours.
 */
package snr.keikopos.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val primary = Color(0xFF1565C0)
val successSoft = Color(0xFF43A047)
val errorSoft = Color(0xFFE53935)
val orangeMaterial = Color(0xFFFB8C00)
val orangeSoft = Color(0xFFFFB74D)
val neonAqua = Color(0xFF00ACC1)
val violet = Color(0xFF7E57C2)

@Composable
fun AppTheme(content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = lightColorScheme(primary = primary, secondary = neonAqua, error = errorSoft), content = content)
