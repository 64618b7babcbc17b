/*
 * Maps a list position to the key computed from the entry at that index.
 */
package snr.keikopos.feature.transaksi.resto

/** Index-anchored key lookup. */
class ListKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
