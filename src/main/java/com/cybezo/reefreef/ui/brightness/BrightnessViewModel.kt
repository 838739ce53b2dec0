/*
 * Holds the live lux reading and a monitoring flag for the brightness screen, and stores readings
 * through the repository. Data binding reads and writes the flag through isMonitoringObservable,
 * which is backed by _isMonitoring. Setting the flag updates that LiveData first, then starts or
 * stops monitoring. Starting deletes all stored brightness records, and saveBrightnessData inserts
 * one timestamped record, each in a viewModelScope coroutine.
 */
package com.cybezo.reefreef.ui.brightness

import android.util.Log
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class BrightnessViewModel(
    private val repository: BrightnessRepository
) : ViewModel() {

    // 当前照度值
    val currentLux = MutableLiveData(0f)

    // 监控状态
    val _isMonitoring = MutableLiveData(false)
    val isMonitoring: LiveData<Boolean> get() = _isMonitoring

    // 给 XML 用的自定义 ObservableBoolean（同步双向绑定）
    val isMonitoringObservable = object : ObservableBoolean() {
        // A null LiveData value reads as false, so binding always gets a definite state.
        override fun get(): Boolean {
            return _isMonitoring.value ?: false
        }

        override fun set(value: Boolean) {
            Log.d("BrightnessViewModel", "set isMonitoring: $value")
            // 更新 LiveData
            _isMonitoring.value = value
            // 启动或停止监控
            if (value) startMonitoring() else stopMonitoring()
        }
    }

    // 开启监测：清空数据
    fun startMonitoring() {
        // The deletion runs in a coroutine, so this call returns at once, and the job is cancelled
        // when the ViewModel is cleared.
        viewModelScope.launch {
            repository.deleteAllBrightnessData()
        }
    }

    // 保存照度数据
    fun saveBrightnessData(time: Long, luxValue: Float) {
        viewModelScope.launch {
            repository.insertBrightnessData(
                BrightnessData(
                    timestamp = time,
                    luxValue = luxValue
                )
            )
        }
    }

    // 结束监测
    fun stopMonitoring() {

    }
}
