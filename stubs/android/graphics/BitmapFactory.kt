// Stand-in for Android's BitmapFactory, the one Android call of the program: it decodes the
// image bytes through Skia, and Compose's asImageBitmap() takes the result.
package android.graphics

import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

object BitmapFactory {
    /** The decoded pixels, or null where the bytes are not an image, as on Android. */
    fun decodeByteArray(data: ByteArray, offset: Int, length: Int): Bitmap? =
        try { Bitmap.makeFromImage(Image.makeFromEncoded(data.copyOfRange(offset, offset + length))) } catch (_: Exception) { null }
}
