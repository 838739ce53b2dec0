/*
 * Robolectric UI tests for the app shell. Each test launches MainActivity against a freshly reset
 * database and checks the home labels, the water-quality card, the buttons that start other
 * activities, and back handling in UnityGameActivity. An empty compose rule is enough because
 * ActivityScenario launches the activity, not the rule.
 */
package com.cybezo.reefreef

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cybezo.reefreef.db.db.AppDatabase
import com.cybezo.reefreef.db.entity.WaterQuality
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class AppShellTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // Resets the database singleton before any activity starts, so rows left by earlier tests
        // cannot reach the card.
        db = freshDatabase()
    }

    @Test
    fun startsWithHomeShowingPlaceholderWithoutReadings() {
        ActivityScenario.launch(MainActivity::class.java)
        for (text in listOf("首页", "个人中心", "珊瑚养殖控制台", "水质参数", "神仙鱼动画", "灯光控制")) {
            rule.onNodeWithText(text).assertExists()
        }
        // With no readings, exactly four nodes show the placeholder text.
        assertEquals(4, rule.onAllNodesWithText("--").fetchSemanticsNodes().size)
    }

    @Test
    fun cardShowsTheFirstReadingOfAll() {
        runBlocking {
            // Two rows with different timestamps; the card is expected to show the 2_000 row (8.1,
            // 420.0) and never the 1_000 row's 7.5.
            db.waterQualityDao().insert(WaterQuality(kh = 7.5f, ca = 400f, mg = 1250f, ph = 8.0f, timestamp = 1_000))
            db.waterQualityDao().insert(WaterQuality(kh = 8.1f, ca = 420f, mg = 1300f, ph = 8.2f, timestamp = 2_000))
        }
        ActivityScenario.launch(MainActivity::class.java)
        // The card fills in asynchronously, so the test waits up to 5 s for the newer KH value
        // before checking the rest.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("8.1").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("420.0").assertExists()
        rule.onNodeWithText("7.5").assertDoesNotExist()
    }

    @Test
    fun homeCallbacksAndScanButtonOpenTheirActivities() {
        ActivityScenario.launch(MainActivity::class.java)
        val expected = mapOf(
            "记录数据" to "RecordActivity",
            "历史数据" to "DataDisplayActivity",
            "神仙鱼动画" to "UnityGameActivity",
            "灯光控制" to "BrightnessTestActivity"
        )
        for ((label, activity) in expected) {
            rule.onNodeWithText(label).performClick()
            // Checking right after each click means startedActivity consumes exactly the intent
            // that label started; the label doubles as the assertion message.
            assertEquals(label, activity, startedActivity())
        }
        rule.onNodeWithContentDescription("扫描").performClick()
        assertEquals("ReefDetectActivity", startedActivity())
    }

    @Test
    fun unityBackFinishesAndDestroyingDoesNotFail() {
        val controller = Robolectric.buildActivity(UnityGameActivity::class.java).setup()
        // onBackPressed is deprecated; the suppression only silences that warning.
        @Suppress("DEPRECATION")
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)
        // Drives the rest of the lifecycle to destroy; the test passes as long as nothing throws.
        controller.pause().stop().destroy()
    }
}
