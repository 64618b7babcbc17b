package snr.keikopos.feature.transaksi.resto

/**
 * Default content type of the product grid: null for every item.
 */
object GridNullContentType : (Any?) -> Nothing? {
    /**
     * A null content type puts every grid item into one reuse group.
     */
    override fun invoke(it: Any?): Nothing? = null
}
