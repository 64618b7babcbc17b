package snr.keikopos.global

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBackIos
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import snr.keikopos.db.Row
import snr.keikopos.theme.errorSoft
import snr.keikopos.theme.successSoft

/** One input of a form; [options] offer a choice, [positive] asks for a number above zero. */
class FormField(
    val key: String,
    val label: String,
    val number: Boolean = false,
    val required: Boolean = true,
    val positive: Boolean = false,
    val options: (() -> List<String>)? = null,
    val default: () -> String = { "" },
)

/** A save that the rules refuse; its message is shown to the user. */
class Refusal(message: String) : Exception(message)

fun refuse(message: String): Nothing = throw Refusal(message)

/** A number as the user types it, in plain form: dots group thousands, a comma marks decimals, so "2.500,5" gives "2500.5". */
fun plainNumber(text: String): String = text.trim().replace(".", "").replace(',', '.')

fun parseNumber(text: String): Double? = plainNumber(text).toDoubleOrNull()

fun today(): String = LocalDate.now().toString()

/** The message line of a screen: what the last action said, coloured by its level. */
class Notice {
    var text by mutableStateOf("")
    var level by mutableStateOf(ToastLevel.Info)

    /** Runs [action] and shows what it returns, or why it failed. */
    fun run(action: () -> String): Boolean = try {
        show(action(), ToastLevel.Success)
        true
    } catch (e: Exception) {
        show(e.message ?: e.toString(), ToastLevel.Danger)
        false
    }

    fun show(message: String, toastLevel: ToastLevel) {
        text = message
        level = toastLevel
    }
}

@Composable
fun NoticeLine(notice: Notice) {
    if (notice.text.isNotEmpty()) Text(
        notice.text, Modifier.testTag("notice"),
        color = when (notice.level) { ToastLevel.Success -> successSoft; ToastLevel.Danger -> errorSoft; else -> MaterialTheme.colorScheme.onSurface }
    )
}

@Composable
fun ScreenHeader(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CustomIconButton(Icons.AutoMirrored.Outlined.ArrowBackIos, onBack, "Kembali", MaterialTheme.colorScheme.primary, "Kembali ke menu sebelumnya")
        Text(title, style = MaterialTheme.typography.titleLarge)
    }
}

/** Checks the form's values by its fields: a required field filled, a number field a number. */
fun checkForm(fields: List<FormField>, values: Map<String, String>): Map<String, String> {
    for (f in fields) {
        val v = values[f.key].orEmpty().trim()
        if (f.required && v.isEmpty()) refuse("${f.label} wajib diisi")
        if (f.number && v.isNotEmpty()) {
            val n = parseNumber(v) ?: refuse("${f.label} harus berupa angka")
            if (f.positive && n <= 0) refuse("${f.label} harus lebih dari 0")
        }
    }
    return values.mapValues { it.value.trim() }
}

/** The inputs of a form, each tagged with its key. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FormFields(fields: List<FormField>, values: SnapshotStateMap<String, String>) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (f in fields) {
            var open by remember { mutableStateOf(false) }
            Box {
                OutlinedTextField(
                    values[f.key].orEmpty(), { values[f.key] = it }, Modifier.width(200.dp).testTag(f.key),
                    label = { Text(f.label) }, singleLine = true,
                    trailingIcon = f.options?.let { { IconButton({ open = true }) { Icon(Icons.Default.ArrowDropDown, "Pilih") } } },
                )
                DropdownMenu(open, { open = false }) {
                    f.options?.invoke()?.forEach { o -> DropdownMenuItem({ Text(o) }, { values[f.key] = o; open = false }) }
                }
            }
        }
    }
}

@Composable
fun rememberFormValues(fields: List<FormField>): SnapshotStateMap<String, String> =
    remember { mutableStateMapOf(*fields.map { it.key to it.default() }.toTypedArray()) }

/** Cells of one row of a list, with its buttons. */
@Composable
fun RecordRow(cells: List<String>, bold: Boolean = false, buttons: @Composable () -> Unit = {}) {
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        cells.forEach { Text(it, Modifier.weight(1f), fontWeight = if (bold) FontWeight.Bold else null) }
        buttons()
    }
}

fun cell(value: Any?): String = when (value) {
    null -> ""
    is Double -> formatCurrency(value)
    is Float -> formatCurrency(value.toDouble())
    else -> value.toString()
}

/**
 * A screen that records rows of one kind: a header with back, a form whose save checks it, and
 * the list of saved rows. [onSave] returns the message for the user, or refuses; with [editable]
 * a row's Ubah fills the form and the next save gets that row. Row [actions] return a message too.
 */
@Composable
fun RecordScreen(
    title: String,
    onBack: () -> Unit,
    fields: List<FormField>,
    columns: List<Pair<String, String>>,
    load: () -> List<Row>,
    onSave: (values: Map<String, String>, editing: Row?) -> String,
    editable: Boolean = false,
    actions: List<Pair<String, (Row) -> String>> = emptyList(),
    extra: @Composable (values: SnapshotStateMap<String, String>) -> Unit = {},
) {
    val notice = remember { Notice() }
    val values = rememberFormValues(fields)
    var editing by remember { mutableStateOf<Row?>(null) }
    var version by remember { mutableIntStateOf(0) }
    val rows = remember(version) { try { load() } catch (e: Exception) { notice.show(e.message ?: "$e", ToastLevel.Danger); emptyList() } }
    fun reset() {
        fields.forEach { values[it.key] = it.default() }
        editing = null
    }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(CommonUiDimens.spacingSm)) {
        ScreenHeader(title, onBack)
        CommonSurfaceCard(Modifier.fillMaxWidth()) {
            FormFields(fields, values)
            extra(values)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Button({ if (notice.run { onSave(checkForm(fields, values), editing) }) { reset(); version++ } }) {
                    Text(if (editing == null) "Simpan" else "Simpan Perubahan")
                }
                if (editing != null) TextButton(::reset) { Text("Batal") }
            }
            NoticeLine(notice)
        }
        CommonSurfaceCard(Modifier.fillMaxWidth().weight(1f)) {
            RecordRow(columns.map { it.second }, bold = true)
            HorizontalDivider()
            LazyColumn {
                items(rows) { row ->
                    RecordRow(columns.map { cell(row[it.first]) }) {
                        if (editable) TextButton({
                            editing = row
                            fields.forEach { f -> values[f.key] = cell(row[f.key]) }
                        }) { Text("Ubah") }
                        actions.forEach { (label, action) -> TextButton({ if (notice.run { action(row) }) version++ }) { Text(label) } }
                    }
                }
            }
        }
    }
}
