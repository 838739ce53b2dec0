/*
 * The closed set of states the record screen switches on; Input and Success carry the
 * WaterQualityData, Error only a message.
 */
package com.cybezo.reefreef.ui.viewmodel

/**
 * 记录界面的 UI 状态
 */
sealed class RecordUiState {
    object Initial : RecordUiState()
    data class Input(val data: WaterQualityData) : RecordUiState()
    object Loading : RecordUiState()
    data class Success(val data: WaterQualityData) : RecordUiState()
    data class Error(val message: String) : RecordUiState()
}
