/*
 * Drives a profile screen's account flow: sending an SMS code, logging in by SMS or by a wx_login
 * code, loading scan history, and logging out against a JSON API. Each public action launches in
 * viewModelScope, runs the blocking OkHttp call on the IO dispatcher inside safeApiCall, and hands
 * the Response to handleResponse. handleResponse checks the HTTP status and the body's "success"
 * flag, then returns the parsed JSON or toasts and returns null. A successful login stores
 * authToken and then loads history with it as a Bearer header. The UI observes the
 * MutableStateFlow fields, and logout resets them.
 */
package com.cybezo.reefreef.ui.profile

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.security.cert.X509Certificate
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class ProfileViewModel : ViewModel() {
    // 状态管理
    val isLoggedIn = MutableStateFlow(false)
    val showSmsLogin = MutableStateFlow(false)
    /**
     * Read at request time, so the phone and code sent are whatever the UI last wrote here before
     * calling sendSmsCode or handleSmsLogin.
     */
    val phoneNumber = MutableStateFlow("")
    val verifyCode = MutableStateFlow("")
    /**
     * Seconds left before another code may be requested; startCountdown drives it from 60 down to
     * 0.
     */
    val countdown = MutableStateFlow(0)
    val scanHistory = MutableStateFlow<List<ScanRecord>>(emptyList())
    // 添加登出确认状态
    val showLogoutDialog = MutableStateFlow(false)

    /**
     * Set only from a login response's "token" field; while it is null, confirmLogout skips the
     * server call.
     */
    private var authToken: String? = null
    /**
     * Built on the first request, so a ViewModel that never calls the API never creates a client.
     */
    private val httpClient: OkHttpClient by lazy { createHttpClient() }
    /**
     * A new random value for each ViewModel instance, sent with every auth POST, so a recreated
     * ViewModel reports a different device id.
     */
    private val deviceId = UUID.randomUUID().toString()

    companion object {
        // 后端配置（系统属性 reef.api.base 可改指向）
        private val API_BASE_URL = System.getProperty("reef.api.base", "http://192.168.31.43:3000/api/v1")

        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        // 信任所有证书的SSL配置，当前未被使用
        private object UnsafeSSL {
            val trustManager = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            }

            val sslSocketFactory by lazy {
                SSLContext.getInstance("TLS").apply {
                    init(null, arrayOf(trustManager), null)
                }.socketFactory
            }
        }
    }

    // ========================
    // 验证码发送逻辑
    // ========================
    fun sendSmsCode(context: Context) {
        viewModelScope.launch {
            // 倒计时单独运行，不阻塞验证码的发送
            launch { startCountdown() }
            safeApiCall(context) {
                val response = withContext(Dispatchers.IO) {
                    httpClient.newCall(
                        Request.Builder()
                            .url("$API_BASE_URL/auth/send_code")
                            .post(createJsonBody {
                                put("phone", phoneNumber.value)
                                put("device_id", deviceId)
                            })
                            .build()
                    ).execute()
                }

                // The returned JSON is unused; only the success or error toast matters here.
                handleResponse(response, "验证码发送成功", context)
            }
        }
    }

    // ========================
    // 登录逻辑
    // ========================
    fun handleSmsLogin(context: Context) {
        viewModelScope.launch {
            safeApiCall(context) {
                val response = withContext(Dispatchers.IO) {
                    httpClient.newCall(
                        Request.Builder()
                            .url("$API_BASE_URL/auth/login")
                            .post(createJsonBody {
                                put("phone", phoneNumber.value)
                                put("code", verifyCode.value)
                                put("device_id", deviceId)
                            })
                            .build()
                    ).execute()
                }

                // Passing true makes handleResponse reject a successful body that has no "token"
                // key, so the token is checked before getString reads it.
                val json = handleResponse(response, "登录成功", context, true)
                // Null means a check already failed and was toasted, so login state stays
                // unchanged.
                json?.let {
                    authToken = it.getString("token")
                    isLoggedIn.value = true
                    showSmsLogin.value = false
                    // Runs inside the same safeApiCall and suspends until history is loaded, so a
                    // history failure is toasted as a network error.
                    loadUserData(context)
                }
            }
        }
    }

    // ========================
    // 用户数据加载
    // ========================
    private suspend fun loadUserData(context: Context) {
        safeApiCall(context) {
            val response = withContext(Dispatchers.IO) {
                httpClient.newCall(
                    Request.Builder()
                        .url("$API_BASE_URL/user/history")
                        .header("Authorization", "Bearer $authToken")
                        .build()
                ).execute()
            }

            // The empty message suppresses the success toast; a body whose "data" array has 2
            // objects yields 2 ScanRecords in the same order, and a missing key throws
            // JSONException, which safeApiCall reports.
            handleResponse(response, "", context)?.let { json ->
                scanHistory.value = json.getJSONArray("data").let { array ->
                    List(array.length()) { i ->
                        val obj = array.getJSONObject(i)
                        ScanRecord(
                            coralName = obj.getString("coral_name"),
                            date = obj.getString("scan_time"),
                            similarity = obj.getInt("similarity")
                        )
                    }
                }
            }
        }
    }

    // ========================
    // 微信登录逻辑
    // ========================
    fun handleWxLogin(context: Context, code: String) {
        viewModelScope.launch {
            safeApiCall(context) {
                val response = withContext(Dispatchers.IO) {
                    httpClient.newCall(
                        Request.Builder()
                            .url("$API_BASE_URL/auth/wx_login")
                            .post(createJsonBody {
                                put("code", code)
                                put("device_id", deviceId)
                            })
                            .build()
                    ).execute()
                }

                val json = handleResponse(response, "微信登录成功", context, true)
                // Unlike SMS login, this path leaves showSmsLogin as it was.
                json?.let {
                    authToken = it.getString("token")
                    isLoggedIn.value = true
                    loadUserData(context)
                }
            }
        }
    }

    // ========================
    // 登出确认逻辑
    // ========================
    fun showLogoutConfirmation() {
        showLogoutDialog.value = true
    }

    fun cancelLogout() {
        showLogoutDialog.value = false
    }

    fun confirmLogout() {
        viewModelScope.launch {
            try {
                // With no token, no request is sent, but the finally block still clears local
                // state.
                authToken?.let {
                    withContext(Dispatchers.IO) {
                        // 发送登出请求到后端
                        httpClient.newCall(
                            Request.Builder()
                                .url("$API_BASE_URL/auth/logout")
                                .header("Authorization", "Bearer $it")
                                .build()
                        ).execute().close()
                    }
                }
            } catch (e: Exception) {
                Log.e("Logout", "登出失败", e)
            } finally {
                // 无论成功与否都清理本地状态
                logout()
            }
        }
    }

    /**
     * Public, so callers can clear the session locally without contacting the server.
     */
    fun logout() {
        authToken = null
        isLoggedIn.value = false
        scanHistory.value = emptyList()
        showLogoutDialog.value = false
    }

    // ========================
    // 工具方法
    // ========================
    private suspend fun startCountdown() {
        // Starting at 60 with one decrement per second, the loop reaches 0 and exits after about
        // 60 seconds.
        countdown.value = 60
        while(countdown.value > 0){
            delay(1000)
            countdown.value--
        }
    }

    private fun createHttpClient(): OkHttpClient {
        // A connect or read taking over 15 seconds makes execute throw, which safeApiCall turns
        // into a toast.
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The lambda runs with the new JSONObject as receiver, so the callers' put calls fill the body
     * before it is serialized.
     */
    private fun createJsonBody(builder: JSONObject.() -> Unit): RequestBody {
        val json = JSONObject().apply(builder)
        return json.toString().toRequestBody(JSON_MEDIA_TYPE)
    }

    /**
     * Catches anything thrown by the block, including JSON parsing errors after handleResponse,
     * and switches to Main before toasting, because Toast must be shown there.
     */
    private suspend fun safeApiCall(
        context: Context,
        block: suspend () -> Unit
    ) {
        try {
            block()
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                showToast(context, "网络错误: ${e.message ?: "未知错误"}")
            }
            Log.e("Network", "API call failed", e)
        }
    }

    private suspend fun handleResponse(
        response: Response,
        successMessage: String,
        context: Context,
        parseToken: Boolean = false
    ): JSONObject? {
        return try {
            // A 404, for example, closes the response and throws "HTTP 404", which the catch below
            // shows as a toast.
            if (!response.isSuccessful) {
                response.close()
                throw Exception("HTTP ${response.code}")
            }

            // Reading the body blocks, so it runs on IO; string() consumes it, and a null body
            // leads to the empty-body exception.
            withContext(Dispatchers.IO) { response.body?.string() }?.let { bodyStr ->
                val json = JSONObject(bodyStr)
                // optBoolean yields false when "success" is missing, so such a body is treated as
                // a failure using its "message" or the default text.
                if (json.optBoolean("success")) {
                    if (successMessage.isNotEmpty()){
                        showToast(context, successMessage)
                    }

                    if (parseToken && !json.has("token")) {
                        throw Exception("缺少token字段")
                    }

                    // A non-local return out of handleResponse from inside let, skipping the
                    // empty-body throw.
                    return json
                } else {
                    throw Exception(json.optString("message", "请求失败"))
                }
            } ?: throw Exception("响应体为空")
        } catch (e: Exception) {
            // Every failure here is toasted and turned into null instead of propagating, so
            // safeApiCall does not toast it a second time.
            showToast(context, e.message ?: "处理响应失败")
            null
        }
    }

    private fun showToast(context: Context, message: String) {
        // Callers reach this on viewModelScope's main dispatcher or inside
        // withContext(Dispatchers.Main), which Toast needs.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
