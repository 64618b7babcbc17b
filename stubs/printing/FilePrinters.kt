// Stand-in for the receipt and kitchen printers: two javax.print services, "Printer Kasir" and
// "Printer Dapur", that write each job's bytes to a new file in <data folder>/printed/.
// Registered in META-INF/services/javax.print.PrintServiceLookup.
package printing

import java.io.File
import java.lang.reflect.Proxy
import javax.print.Doc
import javax.print.DocFlavor
import javax.print.DocPrintJob
import javax.print.MultiDocPrintService
import javax.print.PrintService
import javax.print.PrintServiceLookup
import javax.print.attribute.AttributeSet
import snr.keikopos.data.SessionManager

class FilePrinterLookup : PrintServiceLookup() {
    private val printers = arrayOf(filePrinter("Printer Kasir"), filePrinter("Printer Dapur"))
    override fun getPrintServices(f: DocFlavor?, a: AttributeSet?) = printers
    override fun getPrintServices() = printers
    override fun getMultiDocPrintServices(f: Array<DocFlavor>?, a: AttributeSet?) = arrayOf<MultiDocPrintService>()
    override fun getDefaultPrintService(): PrintService? = null
}

/**
 * An object of interface [type] whose methods [answer] by name. A method left unanswered (null)
 * gives false where it asks yes or no, else null: these printers have no attributes or listeners.
 */
private fun <T> device(type: Class<T>, answer: (method: String, args: Array<out Any?>) -> Any?): T = type.cast(
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
        when (m.name) {
            "equals" -> self === args[0]
            "hashCode" -> System.identityHashCode(self)
            else -> answer(m.name, args.orEmpty()) ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        }
    }
)

/** A printer of raw bytes: each job goes to printed/<name>-<n>.txt, n counting its jobs. */
private fun filePrinter(name: String): PrintService = device(PrintService::class.java) { method, _ ->
    when (method) {
        "getName", "toString" -> name
        "getSupportedDocFlavors" -> arrayOf(DocFlavor.BYTE_ARRAY.AUTOSENSE)
        "createPrintJob" -> device(DocPrintJob::class.java) { m, args ->
            if (m == "print") {
                val dir = File(SessionManager.dataDir(), "printed").apply { mkdirs() }
                val n = dir.list { _, f -> f.startsWith("$name-") }!!.size + 1
                File(dir, "$name-$n.txt").writeBytes((args[0] as Doc).printData as ByteArray)
            }
            null
        }
        else -> null
    }
}
