/*
 * Maps a list position to the content type of the entry at that index in items.
 */
package snr.keikopos.feature.transaksi.resto

/** Index-anchored contentType lookup. */
class KategoriContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
