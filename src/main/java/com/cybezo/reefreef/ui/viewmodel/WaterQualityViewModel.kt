package com.cybezo.reefreef.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.cybezo.reefreef.db.db.AppDatabase
import com.cybezo.reefreef.db.entity.WaterQuality
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WaterQualityViewModel(application: Application) : AndroidViewModel(application) {

    // 刷新触发状态
    private val _refreshTrigger = MutableStateFlow(false)
    val refreshTrigger: StateFlow<Boolean> = _refreshTrigger.asStateFlow()

    // 翻转刷新触发状态以通知刷新
    fun refreshData() {
        // StateFlow skips values equal to the current one, so toggling makes every call emit a
        // change.
        _refreshTrigger.update { !it }
    }

    private val db = AppDatabase.getDatabase(application)
    private val dao = db.waterQualityDao()

    /**
     * 插入一条水质监测数据到数据库的函数
     *
     * 此函数接收碱度（KH）、钙（Ca）、镁（Mg）、pH 值和时间戳作为参数，
     * 并将这些数据存储到数据库中。
     *
     * @param kh 碱度值，用于表示海水的缓冲能力
     * @param ca 钙含量，钙是海水中的重要元素，影响珊瑚生长
     * @param mg 镁含量
     * @param ph pH 值，表示海水的酸碱性
     * @param timestamp 数据记录的时间戳
     */
    fun insert(kh: Float, ca: Float, mg: Float, ph: Float, timestamp: Long) {
        // 使用 ViewModelScope 启动协程，确保在 ViewModel 销毁时协程会被取消
        viewModelScope.launch {

            // 调用 DAO 层的插入方法，将数据保存到数据库中
            dao.insert(WaterQuality(kh = kh, ca = ca, mg = mg, ph = ph, timestamp = timestamp))
        }
    }

    val all = dao.getAll()
}
