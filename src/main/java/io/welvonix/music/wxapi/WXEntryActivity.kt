/*
 * Receives WeChat's login, binding and share results. The SDK handle taken from WXApi parses the
 * launching intent and calls onResp, which maps the response onto the callbacks WXApi stored when
 * the request was sent. The activity shows no UI of its own and finishes as soon as it resumes or
 * receives a new intent. It relies on WXApi having been registered in the same process; otherwise
 * wxapi is null and the intent is ignored.
 */
package io.welvonix.music.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.toastShow

//app 登录  微信分享在这个类里处理
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxapi: IWXAPI? = null
    private val TAG = "WXApi"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxapi = WXApi.wxapi
        wxapi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {

    }

    /**
     * finish() only schedules closing, so the JPush resume call after it still runs.
     */
    override fun onResume() {
        super.onResume()
        finish()
        if (MyApplication.isPushConn) JPushInterface.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        if (MyApplication.isPushConn) JPushInterface.onPause(this)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest delivery before the SDK parses it.
        setIntent(intent)
        wxapi?.handleIntent(intent, this)
        finish()
    }

    override fun onResp(baseResp: BaseResp?) {//baseResp.getType()=1 授权登录，baseResp.getType()=2分享
        Log.d(TAG, "微信回调!")
        if (baseResp == null) return
        // Only auth and share responses are handled; any other response type leaves resp null and
        // returns.
        var resp: BaseResp? = null
        var code = ""
        var state = ""
        if (baseResp is SendAuth.Resp) {
            resp = baseResp
            code = baseResp.code ?: ""
            state = baseResp.state ?: ""
        } else if (baseResp is SendMessageToWX.Resp) {
            resp = baseResp
        }
        if (resp == null) return
        // Failures do not check which request is pending, so both the share and auth callbacks get
        // false, with an empty code for auth.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            toastShow("用户取消操作!")
            WXApi.wxShareCallBack?.invoke(false)
            WXApi.wxAuthCallBack?.invoke(false, "")
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            toastShow("微信授权失败!")
            WXApi.wxShareCallBack?.invoke(false)
            WXApi.wxAuthCallBack?.invoke(false, "")
        } else if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // Both state markers lead to the same callback with the code; a state matching neither
            // invokes nothing.
            if (state == Constants.WX_REQ_STATE_Auth) WXApi.wxAuthCallBack?.invoke(true, code)
            else if (state == Constants.WX_REQ_STATE_Bind) WXApi.wxAuthCallBack?.invoke(true, code)
        } else if (resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) WXApi.wxShareCallBack?.invoke(true)
    }

    fun WXEntryActivityaisHELP(parsInfo: String, function: ((Boolean) -> Unit)?) {
        Log.d("WXEntryActivity", parsInfo)
        Log.d("WXEntryActivity", parsInfo)
        Log.d("WXEntryActivity", parsInfo)
    }
}
