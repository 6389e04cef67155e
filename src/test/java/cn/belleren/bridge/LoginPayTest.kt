/*
 * Robolectric tests for the sign-in, payment, share and identity-check bridges. LoginBridge and
 * ToolsBridge commands go in through LuaLink.parseFun, and WeChat replies come in by starting
 * WXEntryActivity or WXPayEntryActivity with the extras the WeChat SDK checks. Results of the
 * JVerification, Alipay pay and Alipay identity-check calls are chosen per test through
 * setLoginResult and setResult, and @After restores their defaults. Replies to Lua are read from
 * the Cocos2dxLuaJavaBridge log, keyed by the Lua function handle, and toasts are read through
 * ShadowToast. WeChat reports as not installed here, so WeChat commands stop at a toast.
 */
package cn.belleren.bridge

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.sdk.app.PayTask
import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import io.welvonix.music.alipay.AlipayApi
import io.welvonix.music.bridge.ThirdpartySDK.JVerifyLoginAuth
import io.welvonix.music.bridge.ThirdpartySDK.ThirdpartySDK
import io.welvonix.music.bridge.ThirdpartySDK.initJG
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.getLoginAgreeKey
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.SystemUtil
import io.welvonix.music.utils.tool.ThemeDefaultConfig
import io.welvonix.music.wxapi.WXApi
import io.welvonix.music.wxapi.WXEntryActivity
import io.welvonix.music.wxapi.WXPayEntryActivity
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

@RunWith(RobolectricTestRunner::class)
class LoginPayTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The toast every WeChat command shows in these tests.
     */
    private val notInstalled = "您的设备未安装微信客户端"

    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        // setup drives the activity to resumed, so it stays the top activity while each test runs.
        Robolectric.buildActivity(Activity::class.java).setup() // the game's activity on top
        Tools.System.initJG {} // as initSDK starts it after consent
        WXApi.register(app)
        // Drains whatever the init calls posted, so every test starts from an idle main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun resetStandIns() { // back to what the stand-ins answer by themselves
        // A login result of 6002 is what the first login case in loginBridgeAnswersLua expects
        // without setting anything. The 6001 results give the unpaid and cancelled paths of the
        // payment and identity tests.
        JVerificationInterface.setLoginResult(6002, "用户取消获取loginToken")
        PayTask.setResult("6001")
        ServiceFactory.setResult("6001")
    }

    /** The replies Lua function [id] was handed, once [n] have arrived (or 60 s passed). */
    private fun lua(id: Int, n: Int = 0): List<String> {
        // Some replies arrive late, after work off the main looper. The loop therefore drains both
        // loopers and re-reads the log every 20 ms until n replies are in or 60 s have passed.
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val latch = CountDownLatch(1)
            Cocos2dxGLSurfaceView.queueEvent { latch.countDown() }
            check(latch.await(60, TimeUnit.SECONDS)) { "GL thread stuck" }
            // Only lines for this handle count. The prefix up to the handle is cut, leaving the
            // JSON that was sent. With n = 0 the first pass returns whatever is there.
            val got = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").map { it.msg }
                .filter { it.startsWith("callLuaFunctionWithString $id ") }.map { it.substringAfter("$id ") }
            // Returning at the deadline instead of failing lets the caller's assertEquals show
            // what did arrive.
            if (got.size >= n || System.currentTimeMillis() > end) return got
            Thread.sleep(20)
        }
    }

    /**
     * The exact success JSON these tests expect, with data serialized by a default Gson. For
     * example, ok(true) gives {"code":200,"message":"success","data":true}.
     */
    private fun ok(data: Any) = "{\"code\":200,\"message\":\"success\",\"data\":${Gson().toJson(data)}}"
    /**
     * A failure reply has no data key. msg is inserted raw, so it must contain no quote.
     */
    private fun fail(code: Int, msg: String) = "{\"code\":$code,\"message\":\"$msg\"}"
    /**
     * Gson skips null map values by default, so a login without a type sends only funName.
     */
    private fun login(funName: String, luaFunc: Int, type: String? = null) =
        LuaLink.parseFun("LoginBridge", Gson().toJson(mapOf("funName" to funName, "loginType" to type)), luaFunc)
    private fun tools(json: String, luaFunc: Int) = LuaLink.parseFun("ToolsBridge", json, luaFunc)

    /** Starts [cls] the way WeChat does when it answers: the reply in the extras, with its token and checksum. */
    private fun fromWeChat(cls: Class<out Activity>, resp: BaseResp) {
        // The same content, sdk number and package are passed to WxChecksum.a, whose result fills
        // _mmessage_checksum. Changing one of these extras means changing that call too.
        val content = "weixin://sendresp?appid=" + Constants.WX_App_ID
        // resp.toBundle writes the reply's fields into a Bundle that becomes the intent's extras.
        val extras = Bundle().also { resp.toBundle(it) }
        val intent = Intent(app, cls).putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x26000000)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(content, 0x26000000, "com.tencent.mm"))
        // setup runs create, start and resume, so the activity handles the intent at once. The
        // looper idle afterwards delivers anything it posted.
        Robolectric.buildActivity(cls, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A sign-in reply: err is a BaseResp.ErrCode, state picks sign-in, binding or neither, and
     * code stays null unless given.
     */
    private fun authResp(err: Int, state: String, code: String? = null) =
        SendAuth.Resp().apply { errCode = err; this.state = state; this.code = code }


    @Test
    fun loginBridgeAnswersLua() {
        // preLogin answers true once JVerification is initialized and mobile data is available.
        // Both WeChat checks answer false, since WeChat is not installed.
        login("preLogin", 1)
        login("isWXAppInstalled", 2)
        login("isWXAppInstalledApiCk", 3)
        assertEquals(listOf(ok(true)), lua(1))
        assertEquals(listOf(ok(false)), lua(2))
        assertEquals(listOf(ok(false)), lua(3))

        // one-key sign-in: the user closes the page, then a user who signs in (checking the privacy box)
        login("login", 4, "3")
        // The default 6002 result becomes a failure reply carrying that code and the message
        // 一键登录失败.
        assertEquals(listOf(fail(6002, "一键登录失败")), lua(4))
        JVerificationInterface.setLoginResult(6000, "token-1")
        login("login", 5, "3")
        assertEquals(listOf(ok("token-1")), lua(5))
        // After the successful sign-in, getLoginAgreeKey reads true.
        assertTrue(Tools.Device.getLoginAgreeKey(false))

        // WeChat is not installed: a toast, and the reply waits for WeChat
        login("login", 6, "2")
        // Handle 6 stays pending until WXEntryActivity gets an ERR_OK reply with the Auth state.
        // That reply's code, wx-code, becomes the data of the success reply.
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast())
        fromWeChat(WXEntryActivity::class.java, authResp(BaseResp.ErrCode.ERR_OK, Constants.WX_REQ_STATE_Auth, "wx-code"))
        assertEquals(listOf(ok("wx-code")), lua(6))

        // an unknown or missing loginType is ignored
        login("login", 7, "9")
        login("login", 8)
        // Both lists are empty: neither handle is answered, not even with a failure.
        assertEquals(emptyList<String>(), lua(7) + lua(8))
    }

    @Test
    fun weChatRepliesReachPendingCallbacks() {
        // Handle 11 waits for a reply with the Bind state, and that reply's code becomes the data.
        login("bindingWechat", 11)
        fromWeChat(WXEntryActivity::class.java, authResp(BaseResp.ErrCode.ERR_OK, Constants.WX_REQ_STATE_Bind, "bind-code"))
        assertEquals(listOf(ok("bind-code")), lua(11))

        // The share and pay callbacks are set directly before ERR_OK replies are sent. Both answer
        // Lua with a bare isSuccess JSON rather than the code/message/data shape.
        WXApi.wxShareCallBack = WxShareAppCallback(12)
        fromWeChat(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(listOf("{\"isSuccess\":true}"), lua(12))

        WXApi.wxPayCallBack = ParseFunIsSuccessCallback(13)
        fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(listOf("{\"isSuccess\":true}"), lua(13))
    }

    @Test
    fun entryActivitiesMapReplyCodes() {
        // Plain lambdas replace the Lua callbacks, so every call is recorded along with its
        // arguments.
        val auth = mutableListOf<String>()
        val share = mutableListOf<Boolean>()
        val pay = mutableListOf<Boolean>()
        WXApi.wxAuthCallBack = { ok, code -> auth.add("$ok:$code") }
        WXApi.wxShareCallBack = { share.add(it) }
        WXApi.wxPayCallBack = { pay.add(it) }
        // a cancel or a refusal fails both pending login and share; an unknown state answers nothing
        fromWeChat(WXEntryActivity::class.java, authResp(BaseResp.ErrCode.ERR_USER_CANCEL, Constants.WX_REQ_STATE_Auth))
        assertEquals("用户取消操作!", ShadowToast.getTextOfLatestToast())
        fromWeChat(WXEntryActivity::class.java, authResp(BaseResp.ErrCode.ERR_AUTH_DENIED, Constants.WX_REQ_STATE_Auth))
        assertEquals("微信授权失败!", ShadowToast.getTextOfLatestToast())
        fromWeChat(WXEntryActivity::class.java, authResp(BaseResp.ErrCode.ERR_OK, "other", "c"))
        // Two entries each, both failures with an empty code. The reply with state other reached
        // neither callback.
        assertEquals(listOf("false:", "false:"), auth)
        assertEquals(listOf(false, false), share)

        ShadowToast.reset()
        // The auth reply sent to the pay activity shows no toast and adds nothing to pay.
        fromWeChat(WXPayEntryActivity::class.java, authResp(BaseResp.ErrCode.ERR_OK, Constants.WX_REQ_STATE_Auth, "c2"))
        assertNull(ShadowToast.getTextOfLatestToast()) // not a payment: ignored
        fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("用户取消操作!", ShadowToast.getTextOfLatestToast())
        fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_COMM })
        assertEquals("微信支付失败!", ShadowToast.getTextOfLatestToast())
        // Cancel and ERR_COMM each call the pay callback once with false. auth is unchanged, so
        // the pay activity never calls the sign-in callback.
        assertEquals(listOf(false, false), pay)
        assertEquals(listOf("false:", "false:"), auth)
    }

    /**
     * The qualifiers fix a 360 by 800 dp window at xxhdpi, the window the layout offsets below are
     * computed from.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    fun oneKeySignInResultCodes() {
        // the page layout follows the screen: an 800 dp window puts the number at 345 dp, the button at 400
        val config = ThemeDefaultConfig.jVerifyUIConfig()
        assertEquals(345, config.numFieldOffsetY)
        assertEquals(400, config.logBtnOffsetY)
        assertEquals(5, config.imgPaths.size) // the page's art, looked up by name among the app's drawables
        // Each name in imgPaths must resolve to a nonzero drawable id, so renaming one of those
        // drawables fails this check.
        config.imgPaths.forEach { assertNotEquals(it, 0, app.resources.getIdentifier(it, "drawable", app.packageName)) }

        val got = mutableListOf<String>()
        // Each result code is fed to JVerifyLoginAuth once. 6000 passes its token and the others
        // pass an empty token. 6000 and 6002 show no toast, while 1010, 2003 and 6004 each show
        // their own.
        for ((code, toast) in listOf(6000 to null, 6002 to null, 1010 to "认证间隔过短!",
            2003 to "请查看流量网络状态是否正常", 6004 to "一键登录失败!")) {
            ShadowToast.reset()
            JVerificationInterface.setLoginResult(code, if (code == 6000) "tok" else "msg")
            ThirdpartySDK.Login.JVerifyLoginAuth { token, c -> got.add("$c:$token") }
            shadowOf(Looper.getMainLooper()).idle()
            // The reset at the top of each round makes null mean no toast was shown in this round.
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        assertEquals(listOf("6000:tok", "6002:", "1010:", "2003:", "6004:"), got)

        // a second start while the page is up is not sent; it answers nothing
        ThirdpartySDK.Login.JVerifyLoginAuth { token, c -> got.add("$c:$token") }
        ThirdpartySDK.Login.JVerifyLoginAuth { token, c -> got.add("again $c:$token") }
        shadowOf(Looper.getMainLooper()).idle()
        // The first call finished with 6004, still the last result set. The second, started while
        // the page was open, added nothing, leaving six entries.
        assertEquals("6004:", got.last())
        assertEquals(6, got.size)

        // without mobile data: a toast, no answer, and preLogin says not ready
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        ThirdpartySDK.Login.JVerifyLoginAuth { token, c -> got.add("$c:$token") }
        assertEquals("当前网络环境不支持认证，请打开数据流量后再试，或者咨询客服人员", ShadowToast.getTextOfLatestToast())
        login("preLogin", 31)
        assertEquals(listOf(ok(false)), lua(31))
        // Still six entries: the check fails before the page opens, so the callback is never
        // called.
        assertEquals(6, got.size)
    }

    // Payments, and the unpaid path: Alipay's billing answers unpaid by itself
    @Test
    fun paymentCommands() {
        // The sign object carries the fields of a WeChat pay request. With WeChat missing, only
        // the toast appears and handle 41 gets nothing.
        tools("""{"funName":"openWeChatToPay","sign":{"appid":"a","partnerid":"p","prepayid":"pp","noncestr":"n","timestamp":"1","package":"Sign=WXPay","sign":"s"}}""", 41)
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), lua(41))

        tools("""{"funName":"openAliPay","sign":"app_id=1&biz_content=x"}""", 42)
        // lua is told to wait for one reply. With the default 6001 result, that reply is isSuccess
        // false, followed by a 支付失败 toast.
        assertEquals(listOf("{\"isSuccess\":false}"), lua(42, 1))
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatShareCommands() {
        // An 8 by 8 PNG on disk gives the picture share a real file to read.
        val pic = File(app.filesDir, "share.png")
        pic.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        WXApi.wxShareCallBack = null
        // thumb is empty for the link share; the type values 0 and 1 are passed on as given.
        tools("""{"funName":"wxShareApp","url":"http://127.0.0.1/s","thumb":"","title":"t","desc":"d","type":0}""", 51)
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        tools("""{"funName":"wxSharePictrueContent","thumb":"${pic.path}","type":1}""", 52)
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast())
        assertNull(WXApi.wxShareCallBack) // nothing sent, nothing waits for WeChat
        assertEquals(emptyList<String>(), lua(51) + lua(52))
    }

    @Test
    fun identityCheckCommand() {
        // The reply carries the service's resultStatus. Its certifyId is not the id that was sent:
        // it is the brand-model prefix, then the id, then a log label.
        tools("""{"funName":"startAliPayService","certifyId":"cid-9"}""", 61)
        val reply = JSONObject(lua(61).single())
        assertEquals("6001", reply.getString("resultStatus"))
        assertEquals(SystemUtil.getDeviceBrandModel() + "cid-9人脸认证 收集日志", reply.getString("certifyId"))
        assertEquals("用户取消!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aliPayPaidWhenTheTestSaysSo() {
        // With 9000 set, aLiPay reports paid. The loop drains the main looper every 20 ms until
        // the callback fires or 60 s pass.
        PayTask.setResult("9000")
        val paid = mutableListOf<Boolean>()
        AlipayApi.aLiPay("app_id=1") { paid.add(it) }
        val end = System.currentTimeMillis() + 60_000
        while (paid.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly one true, so the callback fired once for the one payment.
        assertEquals(listOf(true), paid)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
    }
}
