/*
 * Stores settings shared by all devices as named strings in the app_setting table. Each typed
 * property reads with getItem and writes with setItem, and a default fills in when no usable value
 * is stored. Nothing is cached, so every property read runs a query.
 */
package snr.keikopos.data

import snr.keikopos.db.RepositoryHelper

/** Settings shared by every device, kept in the database's app_setting table. */
class AppSettingService {
    /**
     * Returns the value column of the first matching row. It is null when no row matches or the
     * stored value is NULL.
     */
    fun getItem(key: String): String? = RepositoryHelper.query("SELECT value FROM app_setting WHERE name = ?", key).firstOrNull()?.get("value") as String?

    fun setItem(key: String, value: String?) {
        // A null value is written as SQL NULL. getItem then returns null, and the typed getters
        // use their default.
        RepositoryHelper.update("INSERT OR REPLACE INTO app_setting (name, value) VALUES (?, ?)", key, value)
    }

    /**
     * A missing or non-numeric value falls back to the default; for example, "abc" stored under
     * medium_cpl reads as 84.
     */
    private fun int(key: String, default: Int) = getItem(key)?.toIntOrNull() ?: default

    var mediumCpl: Int get() = int("medium_cpl", 84); set(v) = setItem("medium_cpl", v.toString())
    var mediumLenNama: Int get() = int("medium_len_nama", 30); set(v) = setItem("medium_len_nama", v.toString())
    var mediumIpp: Int get() = int("medium_ipp", 10); set(v) = setItem("medium_ipp", v.toString())
    var mediumLf: Int get() = int("medium_lf", 4); set(v) = setItem("medium_lf", v.toString())
    var wartelCpl: Int get() = int("wartel_cpl", 42); set(v) = setItem("wartel_cpl", v.toString())
    var wartelLenNama: Int get() = int("wartel_len_nama", 18); set(v) = setItem("wartel_len_nama", v.toString())
    var wartelIpp: Int get() = int("wartel_ipp", 15); set(v) = setItem("wartel_ipp", v.toString())
    var wartelLf: Int get() = int("wartel_lf", 4); set(v) = setItem("wartel_lf", v.toString())
    var promoText: String get() = getItem("promo_text") ?: ""; set(v) = setItem("promo_text", v)
    var kitchenPrinterName: String get() = getItem("kitchen_printer_name") ?: ""; set(v) = setItem("kitchen_printer_name", v)
}
