/*
 * Receives WeChat SDK callbacks. The activity creates an IWXAPI with the app id and passes each
 * launching intent to handleIntent, which calls back onReq or onResp. Only auth responses are
 * forwarded to WXAuthManager.handleResponse, as either a code or an error message. Every callback
 * path ends in finish().
 */
package com.cybezo.reefreef.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.cybezo.reefreef.ui.profile.WXAuthManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("WXEntryActivity", "onCreate")

        api = WXAPIFactory.createWXAPI(this, WXAuthManager.WX_APP_ID, false)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps later getIntent calls consistent with the intent just
        // handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Log.d("WXEntryActivity", "onReq: ${req?.type}")
        // Incoming requests are not processed; the activity only closes.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        Log.d("WXEntryActivity", "onResp: errCode=${resp?.errCode}, type=${resp?.type}")

        // ✅ 只拦截授权登录的回调
        if (resp?.type == ConstantsAPI.COMMAND_SENDAUTH) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The safe cast yields null when the response is not a SendAuth.Resp, so
                    // handleResponse then receives no code and no error.
                    val code = (resp as? SendAuth.Resp)?.code
                    Log.d("WXEntryActivity", "WeChat auth success")
                    WXAuthManager.handleResponse(code, null)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    WXAuthManager.handleResponse(null, "用户取消授权")
                }
                else -> {
                    WXAuthManager.handleResponse(null, "授权失败: ${resp.errStr}")
                }
            }
        }

        // This runs for every response, so the activity never stays open after a callback.
        finish()
    }
}
