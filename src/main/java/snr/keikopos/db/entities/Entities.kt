package snr.keikopos.db.entities

/** The company that uses the program; tipeUsaha "F&B" switches the restaurant screens on. */
data class Perusahaan(val nama: String, val alamat: String, val telp: String, val tipeUsaha: String?)

/** A role and the names of the menu permissions it holds. */
data class HakAkses(val nama: String, val permissions: Set<String>)

fun HakAkses.hasPermission(name: String): Boolean = name in permissions

/** The device bound to a terminal ID. */
data class BoundedDevice(val deviceId: String, val terminalId: String, val deviceName: String?)
