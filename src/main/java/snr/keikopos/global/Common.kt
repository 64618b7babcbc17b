/*
 * Shared building blocks for the screens: spacing values, plus a window width held as snapshot
 * state so that layouts reading isWideScreen recompose when the window resizes. It also holds a
 * Rupiah number format, backgrounds and a card, two button styles and a sheet that turns into a
 * dialog on wide windows. The form code reads formatted numbers back through plainNumber, which
 * undoes the grouping used here.
 */
package snr.keikopos.global

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Notice.run sets Success or Danger. NoticeLine colours those two and shows Info in the surface
 * text colour.
 */
enum class ToastLevel { Success, Danger, Info }

/** Spacings, and whether the main window is wide; the window keeps [windowWidth] current. */
object CommonUiDimens {
    val spacingXXs = 2.dp
    val spacingSm = 8.dp
    val spacingMd = 12.dp
    /**
     * Starts at 1280.dp, which already counts as wide (840.dp or more), until the window writes
     * its real width.
     */
    var windowWidth by mutableStateOf(1280.dp)

    /** Read where the width at that moment decides, e.g. inside a click handler. */
    val isWideScreen: Boolean get() = windowWidth >= 840.dp

    /**
     * A Boolean property isWideScreen already has a JVM getter named isWideScreen(), so this
     * function gets the JVM name isWideScreenNow. Kotlin callers still write isWideScreen().
     */
    @JvmName("isWideScreenNow")
    @Composable
    fun isWideScreen(): Boolean = isWideScreen
}

/**
 * Dots group thousands and a comma marks decimals, with at most two decimals and none when whole:
 * 1234.5 gives "1.234,5", 25000.0 gives "25.000".
 */
private val money = DecimalFormat("#,##0.##", DecimalFormatSymbols().apply { groupingSeparator = '.'; decimalSeparator = ',' })

/** Rupiah amount as shown to the user: 15000.0 gives "15.000". */
fun formatCurrency(value: Double): String = money.format(value)

@Composable
fun CommonGradientBackground(content: @Composable BoxScope.() -> Unit) {
    val colors = MaterialTheme.colorScheme
    // A faint tint of the primary colour at the top fades into the surface colour at the bottom.
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(colors.primary.copy(alpha = 0.08f), colors.surface))), content = content)
}

/**
 * Fills the space and pads it by spacingMd (12.dp) on every side.
 */
@Composable
fun ResponsiveScaleBox(content: @Composable BoxScope.() -> Unit) =
    Box(Modifier.fillMaxSize().padding(CommonUiDimens.spacingMd), content = content)

@Composable
fun CommonSurfaceCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Surface(modifier, shape = MaterialTheme.shapes.medium, tonalElevation = 2.dp, shadowElevation = 1.dp) {
        Column(Modifier.padding(CommonUiDimens.spacingMd), content = content)
    }
}

@Composable
fun CustomOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    textColor: Color = MaterialTheme.colorScheme.primary,
    backgroundColor: Color = Color.Transparent,
) {
    // The background is painted in the extraLarge shape behind the outline, so any colour other
    // than Transparent fills the button.
    OutlinedButton(onClick, modifier.background(backgroundColor, MaterialTheme.shapes.extraLarge), enabled) {
        // When an icon is given, it sits 18.dp wide before the text, with 6.dp between them.
        if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp), tint = textColor)
            Spacer(Modifier.width(6.dp))
        }
        Text(text, color = textColor)
    }
}

/**
 * TooltipArea is an experimental Compose for Desktop foundation API, hence the opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CustomIconButton(icon: ImageVector, onClick: () -> Unit, contentDescription: String?, tint: Color, tooltip: String) {
    // While the pointer rests on the button, the tooltip text appears in a small raised surface.
    TooltipArea(tooltip = { Surface(shape = MaterialTheme.shapes.small, tonalElevation = 4.dp) { Text(tooltip, Modifier.padding(6.dp)) } }) {
        IconButton(onClick) { Icon(icon, contentDescription, tint = tint) }
    }
}

/** A bottom sheet; on a wide window a centred dialog of [wideScreenFraction] of its width. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonResponsiveSheet(
    show: Boolean,
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    isWideScreen: Boolean,
    wideScreenFraction: Float,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Nothing is composed while hidden, so turning show off removes the dialog or sheet and its
    // content state.
    if (!show) return
    if (isWideScreen) {
        // usePlatformDefaultWidth = false lets the Surface take wideScreenFraction of the width
        // the dialog gets; 0.5f gives half.
        Dialog(onDismissRequest, DialogProperties(usePlatformDefaultWidth = false)) {
            Surface(Modifier.fillMaxWidth(wideScreenFraction), shape = MaterialTheme.shapes.large) { Column(content = content) }
        }
    } else {
        // sheetState drives only this branch and goes unused on a wide window.
        ModalBottomSheet(onDismissRequest, sheetState = sheetState, content = content)
    }
}
