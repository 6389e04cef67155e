/*
 * Receives WeChat pay results. The handle from WXApi parses the launching intent and calls onResp,
 * which reports a PayResp outcome to WXApi.wxPayCallBack. The activity finishes right after
 * resuming or handling a new intent, so it never stays on screen. It needs WXApi registered in the
 * same process, otherwise the intent is ignored.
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
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.tool.toastShow

//app 支付最终会跳到这个类
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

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
     * Unlike WXEntryActivity, the JPush call runs before finish, though both run in either order.
     */
    override fun onResume() {
        super.onResume()
        if (MyApplication.isPushConn) JPushInterface.onResume(this)
        finish()
    }

    override fun onPause() {
        super.onPause()
        if (MyApplication.isPushConn) JPushInterface.onPause(this)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxapi?.handleIntent(intent, this)
        finish()
    }

    override fun onResp(baseResp: BaseResp?) {
        //baseResp.getType()= 支付ConstantsAPI.COMMAND_PAY_BY_WX
        if (baseResp == null) return
        // Only PayResp is handled; any other response is ignored without a callback.
        if (baseResp is PayResp) {
            val response = baseResp
            Log.d(TAG, "微信支付回调!---->> " + response.errCode)
            // Cancel and other errors each report false after their own toast; success also
            // requires the pay command type, otherwise no callback fires.
            if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                toastShow("用户取消操作!")
                WXApi.wxPayCallBack?.invoke(false)
            } else if (response.errCode != BaseResp.ErrCode.ERR_OK) {
                toastShow("微信支付失败!")
                WXApi.wxPayCallBack?.invoke(false)
            } else if (response.type == ConstantsAPI.COMMAND_PAY_BY_WX) WXApi.wxPayCallBack?.invoke(true)
        }
    }

    /**
     * Writes parsInfo to the log three times; function is never called.
     */
    fun WXPayEntryActivityaisHELP(parsInfo: String, function: ((Boolean) -> Unit)?) {
        Log.d("WXPayEntryActivity", parsInfo)
        Log.d("WXPayEntryActivity", parsInfo)
        Log.d("WXPayEntryActivity", parsInfo)
    }


}
