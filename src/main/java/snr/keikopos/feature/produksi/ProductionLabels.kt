package snr.keikopos.feature.produksi

/** Title and subtitle of the production menu item, by company type. */
data class ProductionLabels(val menuProduksi: String, val subtitle: String) {
    companion object {
        fun get(tipeUsaha: String?): ProductionLabels =
            if (tipeUsaha == "F&B") ProductionLabels("Produksi Dapur", "Olah bahan baku menjadi menu siap jual.")
            else ProductionLabels("Produksi (SPK)", "Surat perintah kerja: bahan baku menjadi barang jadi.")
    }
}
