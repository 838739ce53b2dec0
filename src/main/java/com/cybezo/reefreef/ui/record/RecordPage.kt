/*
 * Compose form that collects four water readings as text in one remembered WaterQualityData. Each
 * ReadingField replaces that object with a copy that changes a single field. On 确定, the text is
 * parsed to floats and passed with the draft's timestamp to WaterQualityViewModel.insert, and then
 * onBack receives the same draft. onHome is wired to the outlined button.
 */
package com.cybezo.reefreef.ui.record

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.cybezo.reefreef.ui.viewmodel.WaterQualityViewModel

/**
 * Form of the four readings. 保存 refuses a field that is empty or not a number; otherwise it
 * asks for confirmation, and 确定 stores the reading and calls onBack.
 */
@Composable
fun RecordPage(viewModel: WaterQualityViewModel, onBack: (WaterQualityData) -> Unit, onHome: () -> Unit) {
    val context = LocalContext.current
    // remember keeps the draft across recompositions only; its timestamp is whatever the
    // no-argument WaterQualityData constructor set when the draft was created.
    var data by remember { mutableStateOf(WaterQualityData()) }
    var confirming by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = "记录水质", style = MaterialTheme.typography.headlineSmall)
        ReadingField("KH", data.kh) { data = data.copy(kh = it) }
        ReadingField("Ca", data.ca) { data = data.copy(ca = it) }
        ReadingField("Mg", data.mg) { data = data.copy(mg = it) }
        ReadingField("pH", data.ph) { data = data.copy(ph = it) }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = onHome, content = outlinedCancelButtonText)
            Button(onClick = {
                if (listOf(data.kh, data.ca, data.mg, data.ph).any { it.toFloatOrNull() == null }) {
                    Toast.makeText(context, "请填写全部四项数值", Toast.LENGTH_SHORT).show()
                } else {
                    confirming = true
                }
            }, content = saveButtonText)
        }
    }

    // The dialog shows the raw text as typed, not the parsed numbers.
    if (confirming) {
        // Parses the text that 保存 checked; onBack runs right after insert returns, with the
        // unparsed draft.
        AlertDialog(
            onDismissRequest = { confirming = false },
            title = { Text("保存记录") },
            text = { Text("KH ${data.kh}  Ca ${data.ca}  Mg ${data.mg}  pH ${data.ph}") },
            confirmButton = {
                TextButton(onClick = {
                    confirming = false
                    viewModel.insert(data.kh.toFloat(), data.ca.toFloat(), data.mg.toFloat(), data.ph.toFloat(), data.timestamp)
                    onBack(data)
                }, content = confirmButtonText)
            },
            dismissButton = { TextButton(onClick = { confirming = false }, content = cancelButtonText) }
        )
    }
}

/**
 * The decimal keyboard only changes the on-screen keys; typed or pasted text can still be
 * non-numeric, which is why 保存 checks it again with toFloatOrNull.
 */
@Composable
internal fun ReadingField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
    )
}
