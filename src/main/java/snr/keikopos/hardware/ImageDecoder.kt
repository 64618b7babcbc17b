package snr.keikopos.hardware

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image

/** Decodes encoded image bytes (PNG, JPEG, ...) through Skia; throws where they are no image. */
fun decodeToImageBitmap(bytes: ByteArray): ImageBitmap = Image.makeFromEncoded(bytes).toComposeImageBitmap()
