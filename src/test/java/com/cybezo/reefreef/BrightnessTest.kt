/*
 * Robolectric tests for BrightnessTestActivity and LuxToPARConverter. A fake light sensor is added
 * to the shadow SensorManager, and feed pushes lux values to every registered listener. The tests
 * check the displayed PAR value, the monitoring switch that first clears and then fills the
 * brightness table, the toolbar back arrow, and the converter's factors, level bands and printed
 * example. The database is reset before each test so the stored rows start from a known state.
 */
package com.cybezo.reefreef

import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cybezo.reefreef.db.db.AppDatabase
import com.cybezo.reefreef.ui.brightness.BrightnessData
import com.cybezo.reefreef.ui.brightness.BrightnessTestActivity
import com.cybezo.reefreef.util.LuxToPARConverter
import com.cybezo.reefreef.util.LuxToPARConverter.LightSpectrum
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor

@RunWith(AndroidJUnit4::class)
class BrightnessTest {
    private lateinit var db: AppDatabase
    /**
     * The getter looks up the service again on each use.
     */
    private val sensors get() = app.getSystemService(SensorManager::class.java)

    @Before
    fun setUp() {
        db = freshDatabase()
        // Registered before any activity is built, so getDefaultSensor(TYPE_LIGHT) finds it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
    }

    private fun feed(lux: Float) {
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_LIGHT), floatArrayOf(lux)).build()
        )
        // Runs the work posted to the main thread, so the views reflect the event before any
        // assertion.
        ShadowLooper.idleMainLooper()
    }

    /**
     * first() takes one snapshot of the table from the DAO's flow.
     */
    private fun storedLux() = runBlocking { db.brightnessDao().getAll().first().map { it.luxValue } }

    @Test
    fun lightReadingShowsAsBlueDominantPar() {
        val activity = Robolectric.buildActivity(BrightnessTestActivity::class.java).setup().get()
        feed(1000f)
        // 1000 lux is a tenth of the 10,000-lux case below, whose base is 180, so the base here is
        // 18. With a factor that rounds to 1.4, that gives about 18 × 1.4 = 25.2.
        assertEquals("25.2", activity.findViewById<TextView>(R.id.tvLuxValue).text.toString())
    }

    @Test
    fun monitoringClearsTheTableThenStoresRawLuxUntilSwitchedOff() {
        // A row that exists before monitoring starts shows that switching it on clears the table.
        runBlocking { db.brightnessDao().insert(BrightnessData(luxValue = 1f)) }
        val activity = Robolectric.buildActivity(BrightnessTestActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.tvStatus)
        assertEquals("点击开关开始记录", status.text.toString())

        activity.findViewById<TextView>(R.id.switchMonitoring).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("正在记录数据...", status.text.toString())
        // Clearing finishes off the main thread, so the test polls instead of asserting at once.
        waitFor("the cleared table") { storedLux().isEmpty() }
        // Fed only after the table is seen empty, so the clear cannot delete this reading.
        feed(500f)
        waitFor("the stored reading") { storedLux() == listOf(500f) }

        activity.findViewById<TextView>(R.id.switchMonitoring).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("点击开关开始记录", status.text.toString())
        feed(700f)
        // Switching off leaves nothing to wait for, so a fixed pause gives any background insert
        // time to land before the test checks that 700 was not stored.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(500f), storedLux())
    }

    @Test
    fun toolbarBackArrowFinishes() {
        val activity = Robolectric.buildActivity(BrightnessTestActivity::class.java).setup().get()
        // The toolbar's navigation button is found among its children by content description.
        val toolbar = activity.findViewById<ViewGroup>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it.contentDescription == "返回" }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun converterFactorsLevelBandsAndExample() {
        // At 10,000 lux, dividing by 180 gives each spectrum's factor; rounded to one decimal they
        // are 1.0, 1.4, 1.2, 1.1 in LightSpectrum declaration order.
        val factors = LightSpectrum.values().map { LuxToPARConverter.convertLuxToPAR(10_000.0, it) / 180.0 }
        assertEquals(listOf(1.0, 1.4, 1.2, 1.1), factors.map { Math.round(it * 10) / 10.0 })
        // Probes the band edges: 29.9 is in the lowest band; 30, 50, 100 and 200 each open a new
        // band; 199.9 stays in the band opened at 100. take(2) compares only the first two
        // characters of each label.
        val bands = listOf(29.9, 30.0, 50.0, 100.0, 199.9, 200.0).map { LuxToPARConverter.evaluateLightLevel(it).take(2) }
        assertEquals(listOf("不足", "低光", "中光", "强光", "强光", "极强"), bands)
        // main prints its example to standard output, which printed captures.
        val out = printed { LuxToPARConverter.main(emptyArray()) }
        assertTrue(out, out.contains("蓝光主导LED: 251.9") && out.contains("光照等级: 极强光"))
    }
}
