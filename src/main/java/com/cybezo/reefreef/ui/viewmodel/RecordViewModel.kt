/*
 * Holds a record-editing screen's state in a flow that starts at Initial, becomes Input after
 * initRecord, then moves to Loading and finally Success or Error on saveRecord. updateField and
 * saveRecord act only while the state is Input, so initRecord has to run first. The default
 * repository keeps records only in memory.
 */
package com.cybezo.reefreef.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 记录界面的 ViewModel，处理与水质数据记录相关的业务逻辑
 * @property repository 用于与数据层进行交互的接口
 */
class RecordViewModel(
    private val repository: WaterQualityRepository = WaterQualityRepositoryImpl()
) : ViewModel() {
    /** 用于更新 UI 状态的 MutableStateFlow */
    private val _uiState = MutableStateFlow<RecordUiState>(RecordUiState.Initial)
    /** 记录界面的 UI 状态 */
    val uiState: StateFlow<RecordUiState> = _uiState

    /**
     * 初始化记录界面
     * @param recordId 可选的记录 ID，若为 null 则创建新记录
     */
    fun initRecord(recordId: String? = null) {
        viewModelScope.launch {
            val data = if (recordId != null) {
                // An unknown id yields a blank record with a new random id, so saving it adds a
                // new entry.
                repository.getRecord(recordId) ?: WaterQualityData()
            } else {
                WaterQualityData()
            }
            _uiState.update { RecordUiState.Input(data) }
        }
    }

    /**
     * 更新输入字段的状态
     * @param kh 碳酸盐硬度
     * @param ca 钙
     * @param mg 镁
     * @param ph pH 值
     */
    fun updateField(
        kh: String = (_uiState.value as? RecordUiState.Input)?.data?.kh ?: "",
        ca: String = (_uiState.value as? RecordUiState.Input)?.data?.ca ?: "",
        mg: String = (_uiState.value as? RecordUiState.Input)?.data?.mg ?: "",
        ph: String = (_uiState.value as? RecordUiState.Input)?.data?.ph ?: ""
    ) {
        // Omitted arguments default to the current Input values, so updateField(kh = "8.2")
        // changes only KH; in other states nothing changes.
        _uiState.update { state ->
            if (state is RecordUiState.Input) {
                state.copy(data = state.data.copy(kh = kh, ca = ca, mg = mg, ph = ph))
            } else {
                state
            }
        }
    }

    /**
     * 保存记录
     * 该方法会更新 UI 状态，并根据保存结果切换为成功或错误状态
     */
    fun saveRecord() {
        viewModelScope.launch {
            // The data is read before switching to Loading, since the cast fails afterwards;
            // without Input state nothing is saved.
            val currentData = (_uiState.value as? RecordUiState.Input)?.data ?: return@launch
            _uiState.update { RecordUiState.Loading }
            try {
                repository.saveRecord(currentData)
                _uiState.update { RecordUiState.Success(currentData) }
            } catch (e: Exception) {
                _uiState.update { RecordUiState.Error(e.message ?: "保存失败") }
            }
        }
    }
}
