package snr.keikopos.feature.transaksi.resto

/**
 * Default content type of the list: null for every item.
 */
object ListNullContentType : (Any?) -> Nothing? {
    /**
     * A null content type puts every list item into one reuse group.
     */
    override fun invoke(it: Any?): Nothing? = null
}
