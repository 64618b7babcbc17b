/*
 * Draws one category button of a lazy list, and a tap makes that category the selected one. The
 * list passes an index into items, whose entries must be strings. The button's text and background
 * colors come from comparing that string with selectedKategori, the same state the tap writes.
 */
package snr.keikopos.feature.transaksi.resto

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import snr.keikopos.global.CustomOutlinedButton

/**
 * LazyListScope.items body for the category list in RestoOrderScreen.
 * The selected category is highlighted with the primary color.
 */
class KategoriItemContent(
    private val items: List<Any?>,
    private val selectedKategori: MutableState<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index] as String
        // The handler is keyed on the category name, so the same entry reuses it across
        // recompositions.
        val onClick = remember(item) {
            {
                selectedKategori.value = item
            }
        }
        CustomOutlinedButton(
            text = item,
            onClick = onClick,
            textColor = if (selectedKategori.value == item) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            backgroundColor = if (selectedKategori.value == item) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surfaceVariant
        )
    }
}
