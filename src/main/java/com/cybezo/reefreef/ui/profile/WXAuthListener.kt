/*
 * Contract for receiving either a WeChat authorization code or an error message.
 */
package com.cybezo.reefreef.ui.profile

interface WXAuthListener {
    fun onAuthSuccess(code: String) // 授权成功，返回授权码
    fun onAuthError(error: String)  // 授权失败，返回错误信息
}
