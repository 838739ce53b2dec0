/*
 * Singleton that starts a WeChat OpenSDK login and relays the outcome to one registered listener.
 * Callers register through setListener before calling login. login reports a missing WeChat app
 * straight away. handleResponse turns a code/error pair into the success or error callback.
 */
package com.cybezo.reefreef.ui.profile

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXAuthManager {
    // 微信APP_ID（从微信开放平台申请）
    const val WX_APP_ID = "你的微信APP_ID"
    /**
     * Holds one listener at a time, so a later setListener replaces the earlier one; with none
     * set, every callback is silently dropped.
     */
    private var listener: WXAuthListener? = null

    // 设置回调监听
    fun setListener(listener: WXAuthListener) {
        this.listener = listener
    }

    // 发起微信授权
    fun login(context: Context) {
        val wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
        // 检查是否安装微信（必须）
        if (!wxApi.isWXAppInstalled) {
            listener?.onAuthError("未安装微信")
            return
        }

        // 构建授权请求
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo" // 授权获取用户信息（昵称、头像）
            state = "coral_auth_${System.currentTimeMillis()}" // 唯一标识
        }
        wxApi.sendReq(req) // 发起请求
    }

    // 处理微信授权回调
    fun handleResponse(code: String?, error: String?) {
        // An empty code counts as failure just like null, and a null error falls back to a generic
        // message.
        if (!code.isNullOrEmpty()) {
            // 授权成功，通知上层获取到code
            listener?.onAuthSuccess(code)
        } else {
            // 授权失败
            listener?.onAuthError(error ?: "未知错误")
        }
    }
}
