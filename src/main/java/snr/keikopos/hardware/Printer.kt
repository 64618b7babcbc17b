package snr.keikopos.hardware

import javax.print.DocFlavor
import javax.print.PrintServiceLookup
import javax.print.SimpleDoc
import snr.keikopos.global.refuse

/** Sends [text] as raw bytes to the javax.print printer named [printerName]; refused where there is none. */
fun printText(printerName: String, text: String) {
    val printer = PrintServiceLookup.lookupPrintServices(null, null).firstOrNull { it.name == printerName }
        ?: refuse(if (printerName.isBlank()) "Printer belum diatur" else "Printer '$printerName' tidak ditemukan")
    printer.createPrintJob().print(SimpleDoc(text.toByteArray(), DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null)
}
