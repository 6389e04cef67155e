/*
 * Sets up process-wide state when the app process starts. It registers activity lifecycle
 * tracking, starts crash collection and records whether the build is debug. It applies the
 * multi-vendor push configuration once consent is known, installs a push event listener and then
 * starts IM. The companion holds state that other code reads and writes statically: the
 * application context, push flags, the last clicked push payload, consent flags and a hand-kept
 * activity list. Push clicks flow from the listener into onRongImKeyListener and
 * uri_RonactionData, so a callback set through OnRongImKeyListener only sees clicks that happen
 * after it is set.
 */
package io.welvonix.music.appliation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log

import io.welvonix.music.bridge.ThirdpartySDK.RongPushBean
import io.welvonix.music.bridge.ThirdpartySDK.ThirdpartySDK
import io.welvonix.music.bridge.ThirdpartySDK.initIM
import io.welvonix.music.manager.MyActivityManager
import io.welvonix.music.utils.tool.ActivityCollector
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.CrashCollectHandler
import io.welvonix.music.utils.tool.SpUtiles
import io.welvonix.music.utils.tool.ToolsUtils
import io.rong.push.PushEventListener
import io.rong.push.PushType
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage
import io.rong.push.pushconfig.PushConfig

import com.blankj.utilcode.util.LogUtils

import java.util.ArrayList

open class MyApplication : Application() {
    val TAG = "aoyouMyApplication"
    var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        super.onCreate()
        // appContext is assigned first so the calls below, and any code reading
        // MyApplication.appContext, find it set; reading this lateinit before this point throws
        // UninitializedPropertyAccessException.
        appContext = this
        initLifeCycle()
        ApkUtil.dotRequest(50)
        CrashCollectHandler.getInstance().init(this)
        // Kept in the companion so other files, such as the verification login, can gate their
        // extra debug logging on it.
        iSdebugVersion = ToolsUtils.isDebugVersion(this)

        val isagreeVerify: Boolean = SpUtiles.getSpBoolvalue(Constants.ISAGREEVERIFY, false)
        // Push config is applied only after consent, given either in this process (ISagreeVerify)
        // or stored by an earlier run under Constants.ISAGREEVERIFY (default false).
        if (Companion.ISagreeVerify || isagreeVerify) {
            RongPushClient.setPushConfig(
                PushConfig.Builder()
                    .enableRongPush(true) //开启融云推送
                    .enableHWPush(true) //开启华为推送
                    .enableMiPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY") //小米推送 以及appid 和 appkey
                    .enableOppoPush("YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET") //OPPO推送
                    .enableVivoPush(true) //vivo 推送
                    .enableMeiZuPush("YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY") //魅族 推送
                    .build()
            )
        }


        // The listener is installed on every launch, whether or not the push config above was
        // applied.
        RongPushClient.setPushEventListener(object : PushEventListener {
            override fun preNotificationMessageArrived(
                context: Context,
                pushType: PushType,
                notificationMessage: PushNotificationMessage
            ): Boolean {
                LogUtils.d("RongLog-Push preNotificationMessageArrived 32 $ $pushType $notificationMessage")
                return false
            }

            override fun afterNotificationMessageArrived(
                context: Context,
                pushType: PushType,
                notificationMessage: PushNotificationMessage
            ) {
                LogUtils.d(
                    "RongLog-Push afterNotificationMessageArrived 32" + pushType
                            + " "
                            + notificationMessage
                )
            }

            override fun onNotificationMessageClicked(
                context: Context,
                pushType: PushType,
                notificationMessage: PushNotificationMessage
            ): Boolean {
                LogUtils.d(
                    "RongLog-Push onNotificationMessageClicked 32" + pushType + " "
                            + notificationMessage)
                // pushData carries the click's payload; an empty value leaves uri_RonactionData
                // holding the previous click's value.
                val value: String = notificationMessage.pushData
                if (!TextUtils.isEmpty(value)) {
                    //存在外部监听时 先回调
                    if (onRongImKeyListener != null) {
                        // The callback runs before uri_RonactionData is updated, so while it runs
                        // that field still holds the previous payload.
                        onRongImKeyListener?.invoke(value)
                    }
                    uri_RonactionData = value
                }
                return false
            }

            override fun onThirdPartyPushState(
                pushType: PushType,
                action: String,
                resultCode: Long
            ) {
                LogUtils.d("RongLog-Push onThirdPartyPushState 32 " + pushType.toString() + " " + action + " " + resultCode)
            }
        })
        // IM starts after the push listener is in place, on every launch and regardless of
        // consent.
        ThirdpartySDK.IM.initIM()

    }

    private fun initLifeCycle() {
        //监听activity 创建
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // currentActivity is set on both create and resume, so it holds whichever activity was
            // most recently created or resumed; pausing or destroying does not reset it.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                //管理所有活动的容器
                MyActivityManager.getInstance().currentActivity = activity
                Log.d(TAG, "onActivityCreated" + activity)
                ActivityCollector.addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                Log.d(TAG, "onActivityStarted$activity")
            }

            override fun onActivityResumed(activity: Activity) {
                MyActivityManager.getInstance().currentActivity = activity
                Log.d(TAG, "onActivityResumed$activity")
            }

            override fun onActivityPaused(activity: Activity) {
                Log.d(TAG, "onActivityPaused$activity")
            }

            override fun onActivityStopped(activity: Activity) {
                Log.d(TAG, "onActivityStopped$activity")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                Log.d(TAG, "onActivitySaveInstanceState$activity")
            }

            // Each destroy is paired with the ActivityCollector add made on create.
            override fun onActivityDestroyed(activity: Activity) {
                Log.d(TAG, "onActivityDestroyed$activity")
                //管理所有活动的容器
                ActivityCollector.finishActivity(activity)
            }
        })
    }

    fun MyApplicationaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        //debug
        Log.d("MyApplication", parsInfo)
        Log.d("MyApplication", parsInfo)
        Log.d("MyApplication", parsInfo)
    }

    companion object {
        lateinit var appContext: Application
        var isPushConn = false
        /**
         * A Boolean property named isPushConn already gets the JVM getter isPushConn(), so this
         * function needs another JVM name; Java callers use isPushConnected().
         */
        @JvmName("isPushConnected")
        fun isPushConn(): Boolean = isPushConn
        var uri_RonactionData = ""
        var uri_RonactionExtra = ""
        var uri_actionData: String = ""
        @JvmField
        var iSdebugVersion: Boolean = false
        var ISagreeVerify: Boolean = false
        var ISSetagreeVerify:Boolean  =false
        var ISToast :Boolean  =true


        var isagoraisGranted=false


        var rongBean: RongPushBean? = null

        /**
         * This list is separate from ActivityCollector and is filled only through addActivity
         * below.
         */
        var activityList = ArrayList<Activity>()

        //向集合里添加activity
        fun addActivity(activity: Activity) {
            // The contains check keeps each instance at most once, so adding the same activity
            // twice leaves one entry.
            if (!activityList.contains(activity)) {
                activityList.add(activity)
            }
        }

        //向集合里删除activity
        fun removeActivity(activity: Activity) {
            if (activityList.contains(activity)) {
                activityList.remove(activity)
            }
        }

        //结束所有activity
        fun removeAllActivity() {
            // Each listed activity gets finish(); entries stay in the list until removeActivity
            // takes them out.
            for (activity in activityList) {
                if (activity != null) {
                    activity.finish()
                }
            }
        }

        /**
         * Holds a single callback: each OnRongImKeyListener call replaces the previous one, and
         * while it is null clicks are only stored.
         */
        var onRongImKeyListener: ((String) -> Unit)? = null
        fun OnRongImKeyListener(onReceived: ((String) -> Unit)) {
            //方法状态 监听
            onRongImKeyListener = onReceived
        }
    }
}
