/*
 * Shows the water-reading entry form as a Compose screen that follows a RecordViewModel's state
 * flow. It shows a spinner while Initial or Loading, four fields and a button while Input, a
 * summary line on Success, and the message in the error colour on Error. Each edit goes to
 * updateField with only the changed argument, and the button calls saveRecord. The screen keeps no
 * state of its own, so whatever it shows comes from the latest uiState value.
 */
package com.cybezo.reefreef.ui.record

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cybezo.reefreef.ui.viewmodel.RecordUiState
import com.cybezo.reefreef.ui.viewmodel.RecordViewModel

/**
 * Draft record of the nav route AppRoutes.RECORD, driven by RecordViewModel's state.
 */
class RecordScreen {
    @Composable
    fun RecordScreen(viewModel: RecordViewModel = viewModel()) {
        // The delegated state recomposes the screen on each new uiState value.
        val state by viewModel.uiState.collectAsState()
        // Keyed on the view model, so initRecord runs when the screen first enters composition,
        // and again only if another view model instance is passed, not on every recomposition.
        LaunchedEffect(viewModel) { viewModel.initRecord() }

        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Binding the state to a local lets the branches smart-cast to Input, Success and
            // Error, which the delegated state property itself does not allow.
            when (val current = state) {
                RecordUiState.Initial, RecordUiState.Loading -> CircularProgressIndicator()
                is RecordUiState.Input -> {
                    // Each field shows the value held in the state's data and sends back only its
                    // own named argument.
                    ReadingField("KH", current.data.kh) { viewModel.updateField(kh = it) }
                    ReadingField("Ca", current.data.ca) { viewModel.updateField(ca = it) }
                    ReadingField("Mg", current.data.mg) { viewModel.updateField(mg = it) }
                    ReadingField("pH", current.data.ph) { viewModel.updateField(ph = it) }
                    Button(onClick = { viewModel.saveRecord() }, content = saveButtonText)
                }
                is RecordUiState.Success -> Text(
                    "已保存：KH ${current.data.kh}  Ca ${current.data.ca}  Mg ${current.data.mg}  pH ${current.data.ph}"
                )
                is RecordUiState.Error -> Text(current.message, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
