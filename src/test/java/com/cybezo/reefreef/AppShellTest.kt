package com.cybezo.reefreef

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithHome() {
        rule.onNodeWithText("首页").assertExists()
        rule.onNodeWithText("个人中心").assertExists()
        rule.onNodeWithText("神仙鱼动画").assertExists()
    }
}
