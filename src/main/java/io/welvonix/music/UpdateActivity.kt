/*
 * Shows an app-update prompt whose text and button layout come from intent extras read in
 * onCreate. The is_url, force_file_path and apk_download_url extras are kept in fields and handed
 * to ApkUtil.launchAppDetail when the update button is tapped. The postpone button runs the static
 * onClickNext callback and then closes the screen. The back key is consumed, so it never closes
 * this prompt.
 */
package io.welvonix.music

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.ToolsUtils

/**
 * 更新app
 */
class UpdateActivity : Activity() {
    private var apk_download_url: String? = ""
    private var url: String? = ""
    private var is_url: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        // Portrait is forced on every API level except Android 8.0 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // A missing extra defaults to 1, which shows update_next and update_ok; any other value,
        // e.g. 0, shows only update_now_ok, so the user has no postpone button.
        val force_update = intent.getIntExtra("is_force_update", 1)
        val updatecontent = intent.getStringExtra("updateContent")
        // Defaults to 0; onClickUpdate passes is_url == 1 to launchAppDetail as a Boolean.
        is_url = intent.getIntExtra("is_url", 0)
        url = intent.getStringExtra("force_file_path") //下载地址
        apk_download_url = intent.getStringExtra("apk_download_url")
        var view = findViewById<ImageView>(R.id.view2)
        ToolsUtils.clipViewCornerByDp(view, 40)
        var text = findViewById<TextView>(R.id.contentText)
        text.movementMethod = ScrollingMovementMethod.getInstance()
        if (force_update == 1) {
            findViewById<Button>(R.id.update_next).visibility = View.VISIBLE
            findViewById<Button>(R.id.update_ok).visibility = View.VISIBLE
            findViewById<Button>(R.id.update_now_ok).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.update_next).visibility = View.GONE
            findViewById<Button>(R.id.update_ok).visibility = View.GONE
            findViewById<Button>(R.id.update_now_ok).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.contentText).text = updatecontent ?: ""

    }

    fun onClickNext(view: View) {
        // The callback lives in the companion object, so it is shared by every instance and stays
        // set until replaced; when it is null, only finish runs.
        onClickNext?.invoke()
        finish()
    }

    fun onClickUpdate(view: View) {
        // A null apk_download_url is passed as an empty string, while url is passed as it stands
        // and may be null.
        ApkUtil.launchAppDetail(this, is_url == 1, url, apk_download_url ?: "")
    }

    companion object {
        /**
         * 点击“下次再说”时的回调
         */
        var onClickNext: (() -> Unit)? = null
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Returning true consumes both the down and up events of the back key, so the default back
        // handling never runs.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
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

    fun UpdateActivityaisHELP(parsInfo: String,function: ((isTrue: Boolean) -> Unit)?=null) {
        Log.d("UpdateActivity", parsInfo)
        Log.d("UpdateActivity", parsInfo)
        Log.d("UpdateActivity", parsInfo)
    }
}
