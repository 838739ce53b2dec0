/*
 * Screen that reads the device light sensor, shows a converted value and saves readings while
 * monitoring is on. onCreate builds the database, repository and ViewModel, binds the layout to
 * the ViewModel and looks up the sensor. onResume and onPause register and unregister the
 * listener, so readings arrive only while the screen is in front. Each sensor event converts raw
 * lux to PAR with the blue-dominant spectrum and pushes that PAR into the ViewModel's currentLux,
 * which the observer renders. When monitoring is true, the event also saves the raw lux with the
 * current time on the IO dispatcher.
 */
package com.cybezo.reefreef.ui.brightness

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.cybezo.reefreef.databinding.ActivityBrightnessTestBinding
import com.cybezo.reefreef.db.db.AppDatabase
import com.cybezo.reefreef.util.LuxToPARConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BrightnessTestActivity : AppCompatActivity(), SensorEventListener {
    
    private lateinit var binding: ActivityBrightnessTestBinding
    private lateinit var viewModel: BrightnessViewModel
    private lateinit var sensorManager: SensorManager
    /**
     * Null when the device has no light sensor; onResume then registers nothing and no readings
     * arrive.
     */
    private var lightSensor: Sensor? = null

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrightnessTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 初始化数据库和仓库
        val database = AppDatabase.getDatabase(this)
        val repository = BrightnessRepository(database.brightnessDao())
        
        // 初始化ViewModel
        val factory = BrightnessViewModelFactory(repository)
        // The factory hands the repository to the ViewModel; the provider keeps returning the same
        // instance for this activity across configuration changes.
        viewModel = ViewModelProvider(this, factory)[BrightnessViewModel::class.java]
        
        // 设置数据绑定
        binding.lifecycleOwner = this
        // Together with the lifecycle owner set just above, this lets layout expressions read the
        // ViewModel's LiveData and refresh when it changes.
        binding.viewModel = viewModel
        
        // 初始化UI
        setupUI()
        
        // 初始化传感器
        setupSensor()
        
        // 设置观察者
        setupObservers()
    }
    
    private fun setupUI() {
        // 设置工具栏
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
    
    private fun setupSensor() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
    }
    
    private fun setupObservers() {
        // 观察当前光照强度
        viewModel.currentLux.observe(this) { lux ->
            Log.d("BrightnessTestActivity", "Lux value: $lux")
            // Rounds to one decimal, e.g. 123.46 shows as 123.5; without a locale argument the
            // device's default decimal separator is used.
            binding.tvLuxValue.text = String.format("%.1f", lux)
        }
        
        // 观察记录状态，根据状态改变UI
        viewModel.isMonitoring.observe(this) { isMonitoring ->
            Log.d("BrightnessTestActivity", "Monitoring status: $isMonitoring")
            binding.tvStatus.text = if (isMonitoring) "正在记录数据..." else "点击开关开始记录"
            binding.tvStatus.setTextColor(
                if (isMonitoring) getColor(android.R.color.holo_green_dark)
                else getColor(android.R.color.darker_gray)
            )
        }

    }
    
    override fun onResume() {
        super.onResume()
        // 开始监听光传感器
        lightSensor?.let {
            // Pairs with the unregister in onPause so the listener is only attached while the
            // activity is resumed.
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }
    
    override fun onPause() {
        super.onPause()
        // 停止监听光传感器
        sensorManager.unregisterListener(this)
    }
    
    override fun onSensorChanged(event: SensorEvent?) {
        // A null event fails this test through the safe calls, and events from any other sensor
        // type are ignored.
        if (event?.sensor?.type == Sensor.TYPE_LIGHT) {
            // For a light sensor, values[0] is the illuminance in lux.
            val lux = event.values[0]
            // 使用蓝光为主的光谱系数转换为PAR
            val par = LuxToPARConverter.convertLuxToPAR(lux.toDouble(), LuxToPARConverter.LightSpectrum.BLUE_DOMINANT)
            // 更新ViewModel中的当前值
            viewModel.currentLux.value = par.toFloat()
            
            // 如果正在监控，保存数据
            if (viewModel._isMonitoring.value == true) {
                // A new scope is made per event, so each reading taken while monitoring starts its
                // own IO coroutine that is not bound to the activity's lifecycle.
                CoroutineScope(Dispatchers.IO).launch {
                    // Stores the raw lux, not the PAR shown on screen, stamped with the time of
                    // the save.
                    viewModel.saveBrightnessData(System.currentTimeMillis(), lux)
                }
            }
        }
    }
    
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // 不需要处理
    }
}
