/*
 * Builds the configuration for the JVerify one-key login page. It prepares a hint toast, converts
 * the window height to dp, and stacks the number field, login button and a custom "other login"
 * text from that value. It then lists the two agreements and chains the layout options onto one
 * builder. Any exception inside is logged and swallowed, and the method still returns
 * builder.build(), so the caller gets a config holding only the options set before the failure.
 */
package io.welvonix.music.utils.tool

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.PrivacyBean

import com.aoyou.base.common.utils.ChannelUtils

import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.getLoginAgreeKey
import io.welvonix.music.utils.giftEffectView.GiftEffect
import io.welvonix.music.utils.tool.navigationbarutils.ScreenUtils

/**
 * File description: 主题配置
 */
object ThemeDefaultConfig {

    /**
     * Looks up activities through DeviceUtil, so a current and a top activity must exist; when
     * those lookups throw, the catch below handles it.
     */
    fun jVerifyUIConfig(): JVerifyUIConfig {
        // Declared outside the try so the return at the end can build from it even when the chain
        // throws.
        var builder = JVerifyUIConfig.Builder()

        ChannelUtils.getMultipleChannelId()
        //适配全面屏
        try {
            // Stays null until assigned; enableHintToast receives whatever value it holds when the
            // chain reaches that call.
            var toast: Toast? = null;
            // 非主线程时切到主线程创建提示 Toast（那时 build 已先用了 null）；主线程上直接创建
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post(Runnable {
                    toast = Toast.makeText(
                        DeviceUtil.getCurrentActivity(),
                        "请阅读并同意运管商的服务与隐私协议和《用户协议》,《隐私权政策》", Toast.LENGTH_SHORT
                    )
                })
            } else {
                toast = Toast.makeText(DeviceUtil.getCurrentActivity(), "请阅读并同意运管商的服务与隐私协议和《用户协议》,《隐私权政策》", Toast.LENGTH_SHORT)
            }

            //全屏取当前屏幕
            val windowH: Int = DeviceUtil.windowH()
            //px 转dp
            val px2dp: Int = ScreenUtils.px2dp(DeviceUtil.getCurrentActivity(), windowH)
            // The stored agreement flag, read with false as the argument, sets whether the privacy
            // box starts checked.
            val loginAgreeKey: Boolean = Tools.Device.getLoginAgreeKey(false)
            // The number field's top offset is half the window height in dp minus 55. For 800 dp,
            // mobileY is 345, the 55-high login button sits at 400 directly under the number, and
            // the custom text at 475.
            var mobileY=px2dp/2-55
            val tv = TextView(DeviceUtil.getTopActivity())
            tv.setText("其他方式登录 〉")

            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // The custom text's top margin is converted to px with dpTopx, which places it 75
            // below the login button's bottom edge (mobileY + 55 + 75).
            lp.setMargins(0, GiftEffect.dpTopx(mobileY + 55+75), 0, 0)

            tv.gravity = Gravity.CENTER
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            tv.layoutParams = lp

            // The two agreement entries are passed below through setPrivacyNameAndUrlBeanList.
            val list: MutableList<PrivacyBean> = ArrayList()
            list.add(PrivacyBean("用户协议", "http://protocol.example/service.html", "和、"))
                list.add(PrivacyBean("隐私协议", "http://protocol.example/privacy.html", "、"))

            // The tv is attached with an empty click callback, so tapping it does nothing here.
            // The result of the build() that ends this chain is discarded; the config returned
            // comes from the build() at the method's end.
            builder.setNavHidden(true)// 隐藏导航栏
                .setNavTransparent(false)// 导航栏不透明
                .setStatusBarHidden(false)// false 显示状态栏
                .setStatusBarTransparent(true)// 状态栏透明
                .setAuthBGImgPath("splash_bg_drawable_22")// 背景图
                .setNavText("本机号码一键登录")//导航栏文本
                .setNavTextSize(21)//导航栏文本大小
                .setStatusBarColorWithNav(true)//状态栏颜色是否和导航栏一致
                .setLogoWidth(140)//logo宽
                .setLogoHeight(160)//logo高
                .setLogoImgPath("one_key_logo")//logo图
                .setLogoHidden(false)//是否隐藏logo
                .setLogoOffsetY(86)//logo相对导航栏顶部y偏移
                .setPrivacyText("我已阅读并同意", "")//隐私协议文字
                .setPrivacyNameAndUrlBeanList(list)//应用协议内容
                .setPrivacyWithBookTitleMark(true)//隐私协议显示书名号
                .setNumFieldOffsetY(mobileY)//号码栏相对导航栏顶部y偏移
                .setNumberColor(Color.parseColor("#FF000000"))//号码颜色
                .setNumberSize(30)//号码文字大小
                .setLogBtnText("本机号码一键登录")//登录按钮文本
                .setLogBtnImgPath("bg_login_true")//登录按钮背景
                .setLogBtnTextColor(Color.parseColor("#FF000000"))//登录按钮文字颜色
                .setLogBtnTextSize(18)//登录按钮文字大小
                .setLogBtnWidth(274)//登录按钮宽
                .setLogBtnHeight(55)//登录按钮高
                .setLogBtnOffsetY(55+mobileY)//登录按钮相对导航栏顶部y偏移

                .setSloganHidden(true)
                //隐私条款是否全部居中
                .setPrivacyTextCenterGravity(true)
                .setPrivacyNavTitleTextSize(11)
                .setPrivacyStatusBarColorWithNav(true)

                .addCustomView(tv, true, JVerifyUIClickCallback { _, _ -> })

                //隐私条款的字体颜色
                .setAppPrivacyColor(
                    Color.parseColor("#999999"),
                    Color.parseColor("#57CAFF")
                )
                .setUncheckedImgPath("one_key_un_select")//隐私协议未选中样式
                .setCheckedImgPath("one_key_select")//隐私协议选中样式
                .setPrivacyState(loginAgreeKey)//隐私协议是否默认勾选
                .setPrivacyCheckboxHidden(false)//是否隐藏隐私协议选框
                .setPrivacyCheckboxSize(30)//隐私选框大小
                .setPrivacyCheckboxInCenter(false)//选框是否和第一行文字居中展示
                .setPrivacyTextSize(11)//隐私条款字体大小
                .setPrivacyTextWidth(15)
                .setPrivacyOffsetX(12)//左右边距
                .enableHintToast(true, toast)
                .setPrivacyOffsetY(13 + 37)//相对于授权页面底侧y偏移
                .build()

        } catch (e: java.lang.Exception) {
            // The exception is not rethrown, so the caller cannot tell a partial config from a
            // full one.
            Log.d(
                "aoyouMyApplication",
                "getTopActivity" + e.message
            );
        }
        return builder.build()
    }


    /**
     * Writes parsInfo to the log three times under the tag ThemeDefaultConfig; the function
     * argument is never invoked.
     */
    fun ThemeDefaultConfigaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("ThemeDefaultConfig", parsInfo)
        Log.d("ThemeDefaultConfig", parsInfo)
        Log.d("ThemeDefaultConfig", parsInfo)
    }


}
