/*
 * Compose UI tests for SMS and WeChat login on the profile tab. ProfileFlow holds the compose rule
 * and helpers for waiting and for the SMS steps. ProfileTest points the app at a BackendServer,
 * and ProfileOfflineTest points it at a closed port. The verification code is never guessed:
 * sendCode reads it from the backend's console line, and logout is checked the same way. Addresses
 * reach the app only through system properties.
 */
package com.cybezo.reefreef

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.BackendServer
import com.cybezo.reefreef.ui.profile.ProfileViewModel
import com.cybezo.reefreef.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.net.ServerSocket

/**
 * A shared base, so both test classes use the same MainActivity rule and helpers.
 */
abstract class ProfileFlow {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls the composition for up to 10 s until a node with that text exists.
     */
    fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Polls the latest Robolectric toast through waitFor, which also runs the main looper between
     * checks.
     */
    fun waitForToast(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /** Opens the SMS login from the profile tab and types the phone number. */
    fun openSmsLogin(phone: String) {
        rule.onNodeWithText("个人中心").performClick()
        rule.onNodeWithText("手机号登录").performClick()
        rule.onNodeWithText("手机号").performTextInput(phone)
    }

    /** Sends the code and returns the one that the backend printed. */
    fun sendCode(phone: String): String {
        // The click sends the request; printed keeps capturing until the backend's line for this
        // phone appears.
        val out = printed({ "SMS code for $phone" in it }) { rule.onNodeWithText("获取验证码").performClick() }
        // The code is the six digits after the phone number; !! fails the test if the line does
        // not match.
        return Regex("SMS code for $phone: (\\d{6})").find(out)!!.groupValues[1]
    }
}

@RunWith(AndroidJUnit4::class)
class ProfileTest : ProfileFlow() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtBackend() {
            // Reuses an address already stored in the property, so every test in the JVM shares
            // one server. Otherwise a server starts on port 0, meaning any free port, and its base
            // URL is stored.
            val base = System.getProperty("reef.test.backend")
                ?: BackendServer.start(0).baseUrl().also { System.setProperty("reef.test.backend", it) }
            // Copies the address into reef.api.base, the same property ProfileOfflineTest sets to
            // a closed port.
            System.setProperty("reef.api.base", base)
        }
    }

    private fun wxLogin(code: String) {
        rule.onNodeWithText("个人中心").performClick()
        rule.onNodeWithText("未登录").assertExists()
        // Builds the WeChat entry activity directly and hands it an ERR_OK SendAuth response
        // carrying the given code.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            this.code = code
        })
        // The entry activity must finish after handling the response; the profile text then has to
        // appear in MainActivity.
        assertTrue(entry.isFinishing)
        waitForText("纽扣-西瓜")
    }

    @Test
    fun smsLoginWithThePrintedCodeCountsDownAndListsTheHistory() {
        openSmsLogin("13800000000")
        val code = sendCode("13800000000")
        // The button becomes a disabled countdown: 60s right after sending, 59s after one second
        // of looper time.
        rule.onNodeWithText("60s").assertIsNotEnabled()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        rule.onNodeWithText("59s").assertIsNotEnabled()
        // Sixty more seconds outruns the countdown, so the button is enabled again with its
        // original label.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS)
        rule.onNodeWithText("获取验证码").assertIsEnabled()
        rule.onNodeWithText("验证码").performTextInput(code)
        rule.onNodeWithText("登录").performClick()
        waitForText("纽扣-西瓜")
        // The history sits in a scrollable container; the entry is scrolled into view before any
        // assertion, since off-screen items may not be composed.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("火柴"))
        for (text in listOf("火柴", "88%", "2025-06-05 09:05")) rule.onNodeWithText(text).assertExists()
    }

    @Test
    fun wrongCodeShowsTheServerMessageAndStaysLoggedOut() {
        openSmsLogin("13800000001")
        val code = sendCode("13800000001")
        // Picks a six-digit code that differs from the real one, whatever the real one is.
        rule.onNodeWithText("验证码").performTextInput(if (code == "000000") "111111" else "000000")
        rule.onNodeWithText("登录").performClick()
        waitForToast("验证码错误")
        rule.onNodeWithText("未登录").assertExists()
    }

    @Test
    fun wechatLoginWithoutTheAppReportsItNotInstalled() {
        rule.onNodeWithText("个人中心").performClick()
        rule.onNodeWithText("微信登录").performClick()
        // Robolectric's package manager has no WeChat app installed, so the login reports it as
        // not installed.
        waitForToast("微信登录失败: 未安装微信")
    }

    @Test
    fun wechatAuthResponseLogsInThroughTheBackend() {
        wxLogin("wx-code-1")
        rule.onNodeWithText("已登录").assertExists()
        // This account's profile shows no history entry, unlike the SMS account in the first test.
        rule.onNodeWithText("火柴").assertDoesNotExist()
    }

    @Test
    fun authResultDeliveredToTheRunningActivityLogsIn() {
        rule.onNodeWithText("个人中心").performClick()
        rule.onNodeWithText("未登录").assertExists()
        // The code arrives as the "_wxresp" extra of a new intent; onNewIntent is called by
        // reflection on the UI thread.
        val intent = Intent().putExtra("_wxresp", "wx-code-3")
        rule.runOnUiThread { ReflectionHelpers.callInstanceMethod<Unit>(rule.activity, "onNewIntent", ClassParameter.from(Intent::class.java, intent)) }
        waitForText("纽扣-西瓜")
    }

    @Test
    fun responsesAreReadOffTheMainThread() {
        val viewModel = ProfileViewModel()
        val readers = mutableListOf<Thread>()
        // Replaces the field holding httpClient's lazy delegate with an already-initialised Lazy.
        // Its client records the thread that finishes reading each response body.
        ReflectionHelpers.setField(viewModel, "httpClient\$delegate", lazyOf(OkHttpClient.Builder().eventListener(object : EventListener() {
            override fun responseBodyEnd(call: Call, byteCount: Long) { readers += Thread.currentThread() }
        }).build()))
        viewModel.phoneNumber.value = "13800000002"
        viewModel.sendSmsCode(app)
        waitForToast("验证码发送成功")
        // readers must be non-empty so the check cannot pass without any response, and the main
        // thread must not be among them.
        assertTrue(readers.toString(), readers.isNotEmpty() && Looper.getMainLooper().thread !in readers)
    }

    @Test
    fun logoutAsksThenEndsTheTokenAndClearsTheList() {
        wxLogin("wx-code-2")
        // The first logout attempt is cancelled, and the user must still be logged in.
        rule.onNodeWithText("退出登录").performClick()
        rule.onNodeWithText("取消").performClick()
        rule.onNodeWithText("已登录").assertExists()
        rule.onNodeWithText("退出登录").performClick()
        rule.onNodeWithText("确定要退出登录吗？").assertExists()
        // Confirming must make the backend print the sign-out line for the token obtained with
        // wx-code-2.
        printed({ "signed out wx:wx-code-2" in it }) { rule.onNodeWithText("退出").performClick() }
        waitForText("未登录")
        rule.onNodeWithText("纽扣-西瓜").assertDoesNotExist()
    }
}

/** In its own sandbox (graphics mode), so that ProfileViewModel reads an address where nothing listens. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileOfflineTest : ProfileFlow() {
    @Test
    fun unreachableBackendShowsTheNetworkError() {
        // Binds and immediately releases a free port, so nothing is likely to be listening there
        // when the login is sent.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("reef.api.base", "http://127.0.0.1:$port/api/v1")
        openSmsLogin("13800000000")
        // Tapped with only a phone typed. Only the toast's prefix is checked, because the error
        // text after it varies.
        rule.onNodeWithText("登录").performClick()
        waitFor("the network error") { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("网络错误: ") }
    }
}
