/*
 * Shows an image file in a responsive bottom sheet and lets the user drag a fixed square frame
 * over it, then passes back the framed region of the original pixels. The file is decoded once
 * into a BufferedImage. It is re-encoded to PNG only to get a displayable bitmap. The frame's
 * position and size live in shared state measured in container pixels. That state is centered by a
 * one-time effect after the first measurement, rescaled when the container resizes, clamped while
 * dragging, and mapped back to image pixels when Crop is pressed.
 */
package snr.keikopos.feature.master

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.roundToInt
import snr.keikopos.global.CommonResponsiveSheet
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomOutlinedButton
import snr.keikopos.hardware.decodeToImageBitmap

/**
 * onCrop receives a BufferedImage.getSubimage result, which shares its pixel data with the decoded
 * source image rather than holding a separate copy.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CropImageDialog(
    show: Boolean,
    imagePath: String,
    onCrop: (BufferedImage) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on imagePath, so the file is read again only when the path changes. A read that
    // throws, or a format ImageIO has no reader for (read returns null), leaves sourceImage null.
    val sourceImage = remember(imagePath) {
        try { ImageIO.read(File(imagePath)) } catch (_: Exception) { null }
    }

    CommonResponsiveSheet(
        show = show,
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        isWideScreen = CommonUiDimens.isWideScreen(),
        wideScreenFraction = if (CommonUiDimens.isWideScreen()) 0.5f else 0.95f,
    ) {
        // With no decodable image, the sheet opens with an empty body, and the user can only
        // dismiss it.
        if (sourceImage == null) return@CommonResponsiveSheet

        val imageWidth = sourceImage.width
        val imageHeight = sourceImage.height
        // Used as the container's aspect ratio, so a 1200x800 image gives 1.5 and a box exactly as
        // tall as the scaled image.
        val imageAspect = imageWidth.toFloat() / imageHeight
        // A ratio of 1 keeps the frame square; cropH is always derived from cropW through this
        // value.
        val cropAspect = 1f

        // Frame coordinates are kept in container pixels, not image pixels; they are converted
        // only in the Crop handler.
        var containerSize by remember { mutableStateOf(IntSize.Zero) }
        var cropX by remember { mutableFloatStateOf(0f) }
        var cropY by remember { mutableFloatStateOf(0f) }
        var cropW by remember { mutableFloatStateOf(0f) }
        var cropH by remember { mutableFloatStateOf(0f) }
        var initialized by remember { mutableStateOf(false) }

        // Place a centered crop frame once the container has been measured
        LaunchedEffect(containerSize) {
            // This runs only once. Later size changes rescale the frame in onSizeChanged and do
            // not re-center it.
            if (!initialized && containerSize.width > 0 && containerSize.height > 0) {
                val cw = containerSize.width.toFloat()
                val ch = containerSize.height.toFloat()
                // Frame width is 80% of the largest square that fits. A 600x400 container gives
                // min(600, 400) * 0.8 = 320, which places the frame at x = 140 and y = 40.
                val frameW = minOf(cw, ch * cropAspect) * 0.8f
                cropW = frameW
                cropH = frameW / cropAspect
                cropX = (cw - cropW) / 2
                cropY = (ch - cropH) / 2
                initialized = true
            }
        }

        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Crop Gambar", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))

            val density = LocalDensity.current

            Box(
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(imageAspect)
                    .clip(MaterialTheme.shapes.small)
                    .background(Color.Black)
                    .onSizeChanged {
                        // The box keeps the image's aspect ratio, so one factor rescales the frame.
                        if (initialized && containerSize.width > 0) {
                            // The old containerSize is still in place here, so f compares new to
                            // old width. Growing from 600 to 900 gives f = 1.5, which turns a 320
                            // frame at x = 140 into a 480 frame at x = 210.
                            val f = it.width.toFloat() / containerSize.width
                            cropX *= f; cropY *= f; cropW *= f; cropH *= f
                        }
                        // Assigned after rescaling; this also restarts the LaunchedEffect, but the
                        // initialized flag stops it from re-centering.
                        containerSize = it
                    },
                contentAlignment = Alignment.Center,
            ) {
                // Round-trips through PNG bytes to convert the AWT image into a Compose
                // ImageBitmap, once per sourceImage.
                val imageBitmap = remember(sourceImage) {
                    val out = ByteArrayOutputStream()
                    ImageIO.write(sourceImage, "png", out)
                    decodeToImageBitmap(out.toByteArray())
                }
                // Because the box already has the image's aspect ratio, Fit fills it exactly with
                // no letterboxing. Container pixels therefore map linearly onto image pixels,
                // which the Crop math relies on.
                Image(bitmap = imageBitmap, contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)

                if (initialized && containerSize.width > 0) {
                    val cw = containerSize.width.toFloat()
                    val ch = containerSize.height.toFloat()
                    // The top and bottom strips span the full width, while the left and right
                    // strips cover only the frame's height, so the four dark strips never overlap.
                    // A strip with zero size is skipped.
                    val topH = cropY
                    val bottomH = ch - cropY - cropH
                    val leftW = cropX
                    val rightW = cw - cropX - cropW

                    // Dark overlay - top
                    if (topH > 0) {
                        Box(Modifier.align(Alignment.TopStart)
                            .width(with(density) { cw.toDp() }).height(with(density) { topH.toDp() })
                            .background(Color.Black.copy(alpha = 0.5f)))
                    }
                    // Dark overlay - bottom
                    if (bottomH > 0) {
                        Box(Modifier.align(Alignment.BottomStart)
                            .width(with(density) { cw.toDp() }).height(with(density) { bottomH.toDp() })
                            .background(Color.Black.copy(alpha = 0.5f)))
                    }
                    // Dark overlay - left
                    if (leftW > 0) {
                        Box(Modifier.align(Alignment.TopStart).offset { IntOffset(0, cropY.roundToInt()) }
                            .width(with(density) { leftW.toDp() }).height(with(density) { cropH.toDp() })
                            .background(Color.Black.copy(alpha = 0.5f)))
                    }
                    // Dark overlay - right
                    if (rightW > 0) {
                        Box(Modifier.align(Alignment.TopStart).offset { IntOffset((cropX + cropW).roundToInt(), cropY.roundToInt()) }
                            .width(with(density) { rightW.toDp() }).height(with(density) { cropH.toDp() })
                            .background(Color.Black.copy(alpha = 0.5f)))
                    }

                    // Crop frame, dragged around inside the container
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .offset { IntOffset(cropX.roundToInt(), cropY.roundToInt()) }
                            .width(with(density) { cropW.toDp() })
                            .height(with(density) { cropH.toDp() })
                            .pointerInput(Unit) {
                                // Each drag delta is clamped so the frame stays fully inside the
                                // container. With cw = 600 and cropW = 320, cropX stays within
                                // 0..280.
                                detectDragGestures { change, dragAmount ->
                                    change.consume()
                                    cropX = (cropX + dragAmount.x).coerceIn(0f, cw - cropW)
                                    cropY = (cropY + dragAmount.y).coerceIn(0f, ch - cropH)
                                }
                            },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // The stroke is centered on the frame's edge, so half of its width
                            // falls outside the frame's bounds.
                            drawRect(Color.White, style = Stroke(width = 2.dp.toPx()))
                            // Rule of thirds
                            val thirdW = size.width / 3
                            val thirdH = size.height / 3
                            // Two lines in each direction, at one third and two thirds of the
                            // frame, split it into a 3x3 grid.
                            for (i in 1..2) {
                                drawLine(Color.White.copy(alpha = 0.4f), Offset(thirdW * i, 0f), Offset(thirdW * i, size.height))
                                drawLine(Color.White.copy(alpha = 0.4f), Offset(0f, thirdH * i), Offset(size.width, thirdH * i))
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(4.dp))
            // A hint label under the image telling the user that the crop area can be dragged.
            Text("Geser area crop", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.height(12.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End), verticalAlignment = Alignment.Top) {
                // Dismisses through the same callback as a sheet dismissal, without calling
                // onCrop.
                CustomOutlinedButton("Batal", onDismiss)
                // The scale factors convert the frame from container pixels to image pixels. A
                // 1200x800 image in a 600x400 container gives scale 2, so a frame at 140,40 of
                // size 320 becomes x = 280, y = 80, w = h = 640. The clamps keep x and y inside
                // the image, and keep w and h at least 1 and no larger than the remaining width
                // and height, so rounding cannot push getSubimage past an edge.
                CustomOutlinedButton(
                    "Crop",
                    onClick = {
                        val cw = containerSize.width.toFloat()
                        val ch = containerSize.height.toFloat()
                        val scaleX = imageWidth / cw
                        val scaleY = imageHeight / ch

                        val x = (cropX * scaleX).roundToInt().coerceIn(0, imageWidth - 1)
                        val y = (cropY * scaleY).roundToInt().coerceIn(0, imageHeight - 1)
                        val w = (cropW * scaleX).roundToInt().coerceIn(1, imageWidth - x)
                        val h = (cropH * scaleY).roundToInt().coerceIn(1, imageHeight - y)

                        onCrop(sourceImage.getSubimage(x, y, w, h))
                    },
                    icon = Icons.Default.Crop,
                )
            }
        }
    }
}
