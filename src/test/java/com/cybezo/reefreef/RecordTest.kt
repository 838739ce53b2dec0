/*
 * Tests the water-reading entry path end to end. It covers RecordActivity's form with its
 * validation and confirm dialog, the Compose RecordScreen with a real RecordViewModel,
 * RecordViewModel alone with an in-memory repository, and DataDisplayActivity's list and line
 * chart. fill types into the fields by label in KH, Ca, Mg, pH order. Every test starts from a
 * reset database singleton.
 */
package com.cybezo.reefreef

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cybezo.reefreef.db.db.AppDatabase
import com.cybezo.reefreef.db.entity.WaterQuality
import com.cybezo.reefreef.ui.record.DataDisplayActivity
import com.cybezo.reefreef.ui.record.RecordActivity
import com.cybezo.reefreef.ui.record.RecordScreen
import com.cybezo.reefreef.ui.record.formatDate
import com.cybezo.reefreef.ui.viewmodel.RecordUiState
import com.cybezo.reefreef.ui.viewmodel.RecordViewModel
import com.cybezo.reefreef.ui.viewmodel.WaterQualityData
import com.cybezo.reefreef.ui.viewmodel.WaterQualityRepository
import com.github.mikephil.charting.charts.LineChart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class RecordTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() {
        // The result is not kept; tests reach the database through AppDatabase.getDatabase(app),
        // which returns the instance just rebuilt.
        freshDatabase()
    }

    private fun fill(vararg values: String) {
        // zip stops at the shorter list, so passing three values leaves pH empty.
        listOf("KH", "Ca", "Mg", "pH").zip(values).forEach { (label, value) -> rule.onNodeWithText(label).performTextInput(value) }
    }

    @Test
    fun savedReadingIsStoredAndTheActivityFinishes() {
        val activity = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        fill("8.1", "420", "1300", "8.2")
        rule.onNodeWithText("保存").performClick()
        // Saving asks for confirmation first; the activity finishes only after it is confirmed.
        rule.onNodeWithText("确定").performClick()
        assertTrue(activity.isFinishing)
        // The insert completes off the main thread, so the test polls for the row.
        waitFor("the stored reading") { AppDatabase.getDatabase(app).readings().isNotEmpty() }
        assertEquals(listOf(8.1f, 420f, 1300f, 8.2f), AppDatabase.getDatabase(app).readings()[0].let { listOf(it.kh, it.ca, it.mg, it.ph) })
    }

    @Test
    fun emptyOrNonNumericFieldIsRefused() {
        Robolectric.buildActivity(RecordActivity::class.java).setup()
        fill("8.1", "420", "1300")
        rule.onNodeWithText("保存").performClick()
        // With one field empty, the toast appears and no confirm dialog opens.
        assertEquals("请填写全部四项数值", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("确定").assertDoesNotExist()
        rule.onNodeWithText("pH").performTextInput("abc")
        rule.onNodeWithText("保存").performClick()
        rule.onNodeWithText("确定").assertDoesNotExist()
        // The non-numeric "abc" is refused with a second toast, whose text is not checked. Two
        // toasts in total cover both refusals.
        assertEquals(2, ShadowToast.shownToastCount())
        assertTrue(AppDatabase.getDatabase(app).readings().isEmpty())
    }

    @Test
    fun recordScreenGoesFromInputToSuccessThroughSave() {
        // Hosts the composable in a plain ComponentActivity, so RecordScreen's default viewModel()
        // is scoped to that activity.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { RecordScreen().RecordScreen() }
        fill("8.0", "410", "1280", "8.1")
        rule.onNodeWithText("保存").performClick()
        // The success line shows the values exactly as typed, for example "410" rather than
        // "410.0".
        rule.onNodeWithText("已保存：KH 8.0  Ca 410  Mg 1280  pH 8.1").assertExists()
    }

    @Test
    fun recordViewModelSavesOnlyFromInputAndReportsFailure() {
        val saved = ArrayList<WaterQualityData>()
        var failure: Exception? = null
        // The repository's saveRecord throws failure when it is set and otherwise records the
        // data; getRecord finds nothing.
        val viewModel = RecordViewModel(object : WaterQualityRepository {
            override suspend fun saveRecord(data: WaterQualityData) {
                failure?.let { throw it }
                saved += data
            }

            override suspend fun getRecord(id: String): WaterQualityData? = null
        })
        // Saving before initRecord leaves the state Initial and saves nothing, because the state
        // is not Input.
        viewModel.saveRecord()
        ShadowLooper.idleMainLooper()
        assertEquals(RecordUiState.Initial, viewModel.uiState.value)
        assertTrue(saved.isEmpty())

        // After initRecord with an id the repository does not know, edits and saves still reach
        // the repository. Its exception ends as Error with a fixed message, not the exception's
        // text.
        viewModel.initRecord("unknown")
        viewModel.updateField(kh = "8.3")
        failure = IllegalStateException()
        viewModel.saveRecord()
        ShadowLooper.idleMainLooper()
        assertEquals(RecordUiState.Error("保存失败"), viewModel.uiState.value)
    }

    @Test
    fun dataDisplayListsTheReadingsAndChartsThem() {
        runBlocking {
            // The rows must exist before the activity is built, so the reset database is used
            // directly here.
            val dao = freshDatabase().waterQualityDao()
            dao.insert(WaterQuality(kh = 7.5f, ca = 400f, mg = 1250f, ph = 8.0f, timestamp = 1_000))
            dao.insert(WaterQuality(kh = 8.1f, ca = 420f, mg = 1300f, ph = 8.2f, timestamp = 2_000))
        }
        val activity = Robolectric.buildActivity(DataDisplayActivity::class.java).setup().get()
        waitFor("the chart") { findChart(activity.window.decorView) != null }
        val chart = findChart(activity.window.decorView)!!
        // One data set per parameter, in this order; note the label "Ph".
        assertEquals(listOf("KH", "Ca", "Mg", "Ph"), chart.data!!.dataSets.map { it.label })
        // Entries run newest first: the 2_000 row is at x = 0, so the formatter maps 0 to
        // formatDate(2_000).
        assertEquals(listOf(8.1f, 7.5f), chart.data!!.dataSets[0].entries.map { it.y })
        assertEquals(formatDate(2_000), chart.xAxis.valueFormatter.getFormattedValue(0f))
        // An x value outside the rows, such as -1, gets an empty label.
        assertEquals("", chart.xAxis.valueFormatter.getFormattedValue(-1f))
        // The older row's list line uses formatDate, and each float is printed with its decimal.
        rule.onNodeWithText("${formatDate(1_000)}  KH: 7.5  Ca: 400.0  Mg: 1250.0  Ph: 8.0").assertExists()
    }

    /**
     * Depth-first search of the view tree for the first LineChart; it returns null when there is
     * none.
     */
    private fun findChart(view: View): LineChart? = view as? LineChart
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findChart(group.getChildAt(it)) } }
}
