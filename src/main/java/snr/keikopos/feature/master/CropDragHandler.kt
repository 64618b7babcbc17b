/*
 * Moves a fixed-size crop rectangle as the user drags, writing new offsets straight into the
 * shared Compose float states. Each offset is clamped so the rectangle stays inside the cw by ch
 * area.
 */
package snr.keikopos.feature.master

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// -- Gesture support class: Handle drag per 1 titik sentuh pada area crop --
internal class CropDragHandler(
    private val cw: Float,
    private val ch: Float,
    private val cropX: MutableFloatState,
    private val cropW: MutableFloatState,
    private val cropY: MutableFloatState,
    private val cropH: MutableFloatState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Consuming the change marks this drag as used, so other pointer handlers see it as
        // already taken.
        detectDragGestures { change, dragAmount ->
            change.consume()
            // For example, cw 300, cropW 100, cropX 180 and a drag of +50 gives 230, clamped to
            // 200. cropW must not exceed cw, because coerceIn throws on an empty range.
            cropX.floatValue = (cropX.floatValue + dragAmount.x).coerceIn(0f, cw - cropW.floatValue)
            cropY.floatValue = (cropY.floatValue + dragAmount.y).coerceIn(0f, ch - cropH.floatValue)
        }
    }
}
