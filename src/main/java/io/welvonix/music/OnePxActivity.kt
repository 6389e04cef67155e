/*
 * Shows a one-pixel activity that closes itself when a "FinishActivity" broadcast arrives. Its
 * receiver is registered in onCreate and unregistered in onDestroy, and JPush resume and pause
 * calls are forwarded only while MyApplication reports the push connection.
 */
package io.welvonix.music

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import cn.jpush.android.api.JPushInterface
import io.welvonix.music.appliation.MyApplication

class OnePxActivity : Activity() {
    protected var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endisable_service)
        // Gravity LEFT|TOP with x and y at 0 pins the window to the top-left corner, and a width
        // and height of 1 make it a single pixel; the edited params only take effect once assigned
        // back to window.attributes.
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val params = window.attributes
        params.x = 0
        params.y = 0
        params.width = 1
        params.height = 1
        window.attributes = params
        registerReceiver(receiver, IntentFilter("FinishActivity"))
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (MyApplication.isPushConn()) {
            JPushInterface.onResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (MyApplication.isPushConn()) {
            JPushInterface.onPause(this)
        }
    }

    fun OnePxActivityaisHELP(parsInfo: String,function: ((isTrue: Boolean) -> Unit)?=null) {

    }
}
