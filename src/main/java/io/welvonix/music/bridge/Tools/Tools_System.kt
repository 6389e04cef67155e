/*
 * Serves the game's system requests: date pickers, settings screens and the start of SDKs after
 * privacy consent. Each picker builds a TimePickerBuilder on the current activity, sets which
 * columns show and the allowed range, and answers with the chosen date as text. result is only
 * ever called from onTimeSelect, after the function has returned. initSDK records consent first
 * and then starts each SDK in turn, and supplierDeviceid fills the oaid that the device queries
 * read.
 */
package io.welvonix.music.bridge.Tools

import android.util.Log
import android.view.View
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.aoyou.base.common.utils.ChannelUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.tencent.bugly.crashreport.CrashReport
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.ThirdpartySDK.initJG
import io.welvonix.music.utils.extension.dateString
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.DeviceUtil
import io.welvonix.music.utils.tool.ServerURL
import io.welvonix.music.utils.tool.SpUtiles
import io.welvonix.music.wxapi.WXApi
import java.util.Calendar
import java.util.Date

/**
 * The catch covers only building and showing the picker. The selection callback runs later,
 * outside it. On any failure the error is logged and reported, and result is never invoked.
 */
fun Tools.System.Companion.openDatePicker(result: (String) -> Unit) {
    try {
        val pvTime =
            TimePickerBuilder(
                DeviceUtil.getCurrentActivity(),
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // Uses the default format of dateString.
                        result.invoke(date!!.dateString())
                    }
                }
            ).build()
        // show() returns at once; the answer comes later through onTimeSelect, so nothing is
        // answered if no date is chosen.
        pvTime.show()
    } catch (e: Exception) {
        // Errors go to logcat under the tag "TAG" and to ApkUtil.updateError, with a label naming
        // the overload.
        Log.d("TAG", "日期选择异常" + e.message)
        ApkUtil.updateError("openDatePicker result" + e.message)
    }
}

/**
 * A type of 2 shows year and month only and returns "yyyy-MM". Any other value shows year, month
 * and day and returns "yyyy-MM-dd".
 */
fun Tools.System.Companion.openDatePicker(type: Int, result: (String) -> Unit) {
    try {
        // The six flags map to year, month, day, hour, minute and second.
        var type_Value = booleanArrayOf(true, true, true, false, false, false)
        // The format pairs with the flags: three date columns give yyyy-MM-dd.
        var type_format = "yyyy-MM-dd"
        // Only exactly 2 drops the day column; 0, 1 or any other number keeps the full date.
        if (type == 2) {
            type_Value = booleanArrayOf(true, true, false, false, false, false)
            type_format = "yyyy-MM"
        }
        val pvTime =
            TimePickerBuilder(
                DeviceUtil.getCurrentActivity(),
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // type_format was settled before the listener was built, so the reply
                        // matches the columns shown.
                        result.invoke(date!!.dateString(type_format))
                    }
                }
            ).setType(type_Value).build()
        pvTime.show()
    } catch (e: Exception) {
        Log.d("TAG", "日期选择异常" + e.message)
        ApkUtil.updateError("openDatePicker type" + e.message)
    }
}

/**
 * endDate must be "yyyy-MM-dd". The selectable range runs from timeSpan days before endDate up to
 * endDate, and the picker opens on endDate.
 */
fun Tools.System.Companion.openDatePicker(endDate: String, timeSpan: Long, result: (String) -> Unit) {
    try {
        //true为显示，false为不显示
        val type_Value = booleanArrayOf(true, true, true, false, false, false)
        // An endDate not in yyyy-MM-dd form gives null here, and getDate then throws into the
        // catch, so no picker opens.
        val endD = TimeUtils.string2Date(endDate, "yyyy-MM-dd")
        // One day is 1000 * 3600 * 24 = 86,400,000 ms, so a timeSpan of 30 moves the start 30 days
        // back.
        val startD = TimeUtils.getDate(endD, -timeSpan, 1000 * 3600 * 24)
        //2.设置时间线起始值Caldndar
        var startDate = Calendar.getInstance()
        // Calendar.getInstance starts at now and only its time is replaced, so the time zone and
        // locale stay the device's.
        startDate.time = startD
        //3.设置时间线结束时间Calendar
        var endDate_calendar = Calendar.getInstance()
        endDate_calendar.time = endD

        // setDate and the range end share one Calendar, so the picker opens on the latest day it
        // allows.
        val pvTime =
            TimePickerBuilder(
                DeviceUtil.getCurrentActivity(),
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        result.invoke(date!!.dateString("yyyy-MM-dd"))
                    }
                }
            ).setType(type_Value).setDate(endDate_calendar).setRangDate(startDate, endDate_calendar).build()
        pvTime.show()
    } catch (e: Exception) {
        Log.d("TAG", "日期选择异常" + e.message)
        ApkUtil.updateError("openDatePicker " + e.message)
    }
}

/**
 * All three strings use "yyyy-MM-dd". The range is startDate to endDate, and the picker opens on
 * currentDate.
 */
fun Tools.System.Companion.openDatePicker1(startDate: String, endDate: String, currentDate: String, result: (String) -> Unit) {
    try {
        //true为显示，false为不显示
        val type_Value = booleanArrayOf(true, true, true, false, false, false)
        // A badly formatted startDate or endDate gives null, which Calendar's setTime rejects by
        // throwing into the catch.
        val endD = TimeUtils.string2Date(endDate, "yyyy-MM-dd")
        val startD = TimeUtils.string2Date(startDate, "yyyy-MM-dd")
        // Parsed even when currentDate is empty; the null that gives is never used, since the
        // branch below picks today.
        val currentD = TimeUtils.string2Date(currentDate, "yyyy-MM-dd")

        //2.设置时间线起始值Caldndar
        var startDate_calendar = Calendar.getInstance()
        startDate_calendar.time = startD
        //3.设置时间线结束时间Calendar
        var endDate_calendar = Calendar.getInstance()
        endDate_calendar.time = endD
        //4.设置默认时间线Calendar
        var currentDate_calendar = Calendar.getInstance()
        // An empty currentDate makes today the default selection.
        if (currentDate.isEmpty()) {
            // Today keeps the current time of day, unlike the parsed dates, which start at
            // midnight.
            val today = Date()
            currentDate_calendar.time = today
        } else {
            currentDate_calendar.time = currentD
        }

        val pvTime =
            TimePickerBuilder(
                DeviceUtil.getCurrentActivity(),
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        result.invoke(date!!.dateString("yyyy-MM-dd"))
                    }
                }
            ).setType(type_Value).setDate(currentDate_calendar).setRangDate(startDate_calendar, endDate_calendar).build()
        pvTime.show()
    } catch (e: Exception) {
        Log.d("TAG", "日期选择异常" + e.message)
        ApkUtil.updateError("openDatePicker1 " + e.message)
    }
}

/**
 * The range ends minYear years before today and starts 50 years earlier than that. Every year
 * counts as 365 days, so leap days are ignored.
 */
fun Tools.System.Companion.openDatePicker2(minYear: Long, result: (String) -> Unit) {
    try {
        //true为显示，false为不显示
        val type_Value = booleanArrayOf(true, true, true, false, false, false)
        val today = Date()
        // One day in milliseconds, the unit that getDate multiplies the day count by.
        val eDate = 1000 * 3600 * 24
        // With minYear 18, this is 18 * 365 = 6570 days ago and the start is 68 * 365 = 24820 days
        // ago.
        val endDate = TimeUtils.getDate(today, -minYear * 365, eDate)
        // With minYear 0 the range runs from 50 * 365 = 18250 days ago up to today.
        val startDate_str = TimeUtils.getDate(today, -(50 + minYear) * 365, eDate)

        //2.设置时间线起始值Caldndar
        var startDate_calendar = Calendar.getInstance()
        startDate_calendar.time = startDate_str
        //3.设置时间线结束时间Calendar
        var endDate_calendar = Calendar.getInstance()
        endDate_calendar.time = endDate

        // The picker opens on the range end, minYear years before today.
        val pvTime =
            TimePickerBuilder(
                DeviceUtil.getCurrentActivity(),
                object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        result.invoke(date!!.dateString("yyyy-MM-dd"))
                    }
                }
            ).setType(type_Value).setDate(endDate_calendar).setRangDate(startDate_calendar, endDate_calendar).build()
        pvTime.show()
    } catch (e: Exception) {
        Log.d("TAG", "日期选择异常" + e.message)
        ApkUtil.updateError("openDatePicker2 " + e.message)
    }
}

/**
 * Opens the same app details settings screen as launchAppDetailsSettings.
 */
fun Tools.System.Companion.openSettingWithLocation() {
    PermissionUtils.launchAppDetailsSettings()
}

fun Tools.System.Companion.launchAppDetailsSettings() {
    PermissionUtils.launchAppDetailsSettings()
}

/**
 * 描述：隐私申明后初始化第三方SDK
 */
fun Tools.System.Companion.initSDK(result: (Boolean) -> Unit) {
    // The agreement is recorded in memory and persisted before any SDK starts, so initialisation
    // always follows consent.
    MyApplication.ISagreeVerify = true
    MyApplication.ISSetagreeVerify = true
    SpUtiles.setSpBoolvalue(Constants.ISAGREEVERIFY, true)

    //进行极光初始化
    initJG {
        // result gets only initJG's flag, and the steps below run whatever that flag is.
        result(it)
    }


    // Built before the branch but passed on only for the online server.
    var strategy = CrashReport.UserStrategy(MyApplication.appContext)
    // Read through ChannelUtils, so crash reports carry the same channel as getChannelInfo.
    strategy.appChannel = ChannelUtils.getMultipleChannelId()
    strategy.appVersion = DeviceUtil.getVersionName(MyApplication.appContext)
    // Against the online server, crash reporting runs with debug off and the channel and version
    // strategy. Otherwise it runs with debug on and no strategy.
    if (Constants.updataVersionURL == ServerURL.ONLINE.value) {
        // Reached only when the update URL equals the online server's value by plain string
        // comparison; any other address takes the debug branch below.
        CrashReport.initCrashReport(MyApplication.appContext, Constants.buglyAppID, false, strategy)
    } else {
        CrashReport.initCrashReport(MyApplication.appContext, Constants.buglyAppID, true)
    }
    //微信注册
    WXApi.register(MyApplication.appContext)
    // Fills Constants.oaid, which getCombinationDeviceId and getDeviceInfo read, so device queries
    // made before consent get no oaid from here.
    supplierDeviceid()
    // Runs last, so an exception in any earlier step keeps it from starting.
    ServiceFactory.init(MyApplication.appContext)
}

/**
 * Unlike initSDK, this sets no consent flag and starts nothing else.
 */
fun Tools.System.Companion.initWXSDK(app_ID: String) {
    //微信注册
    WXApi.register_str(MyApplication.appContext, app_ID)
}

/**
 * Device id lookup is skipped when "deviceInfoJson" is already cached. In that case Constants.oaid
 * keeps its current value.
 */
fun Tools.System.Companion.supplierDeviceid() {

    // The empty default makes a missing key and a cached empty string look alike, so both go on to
    // the lookup.
    var deviceinfo = CacheDiskStaticUtils.getString("deviceInfoJson", "")
    if (deviceinfo.length > 0) {
        return
    }
    // Only onSuccess is handled, so Constants.oaid changes only when the lookup answers.
    DeviceUtil.getDeviceId(
            MyApplication.appContext,
            object : DeviceUtil.OnDeviceIdListener {
                override fun onSuccess(oaid: String?, isSupport: Boolean) {
                    // A null oaid is stored as an empty string.
                    Constants.oaid = oaid ?: ""
                    //是否是支持 oaid 的厂商
                    Constants.authoSupportOaid = isSupport
                    // The log shows a null oaid as "null", though an empty string was stored.
                    Log.d("极光", "oaid " + oaid + " " + isSupport)
                }
            }
    )

}
