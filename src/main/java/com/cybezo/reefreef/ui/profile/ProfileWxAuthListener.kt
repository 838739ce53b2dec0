/*
 * On success, passes the returned auth code and the context to ProfileViewModel.handleWxLogin, and
 * on failure shows a short toast containing the error text.
 */
package com.cybezo.reefreef.ui.profile

import android.content.Context
import android.widget.Toast

class ProfileWxAuthListener(
    private val viewModel: ProfileViewModel,
    private val context: Context
) : WXAuthListener {
    override fun onAuthSuccess(code: String) {
        viewModel.handleWxLogin(context, code)
    }

    override fun onAuthError(error: String) {
        // 错误处理
        Toast.makeText(context, "微信登录失败: $error", Toast.LENGTH_SHORT).show()
    }
}
