/*
 * Builds UpdateActivity from an is_force_update mode and optional extras, then checks which
 * buttons each mode shows and what the back key and the buttons do. It also checks how
 * ApkUtil.launchAppDetail picks the first installed store from a comma-separated list, falling
 * back to the APK link, and that OnePxActivity's 1x1 window finishes on the FinishActivity
 * broadcast.
 */
package io.welvonix.music

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import io.welvonix.music.utils.tool.ApkUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPackageManager

/** UpdateActivity, OnePxActivity and ApkUtil.launchAppDetail's store choice. */
@RunWith(RobolectricTestRunner::class)
class UpdateActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun update(force: Int, vararg extras: Pair<String, Any>): UpdateActivity {
        val intent = Intent(app, UpdateActivity::class.java).putExtra("is_force_update", force)
        // Int values are stored as Int extras; any other value is cast to String.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
    }

    private fun UpdateActivity.visible(id: Int) = findViewById<Button>(id).visibility == View.VISIBLE

    @Test
    fun updateScreenButtonsAndBack() {
        var next = 0
        UpdateActivity.onClickNext = { next++ }
        // Mode 1 shows the next and update buttons and hides update-now.
        val optional = update(1, "updateContent" to "新版本")
        assertEquals("新版本", optional.findViewById<TextView>(R.id.contentText).text.toString())
        assertTrue(optional.visible(R.id.update_next) && optional.visible(R.id.update_ok))
        assertFalse(optional.visible(R.id.update_now_ok))
        // Back is consumed (true) but does not finish the screen.
        assertTrue(optional.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(optional.isFinishing)
        // Next must call onClickNext exactly once and finish the screen.
        optional.findViewById<Button>(R.id.update_next).performClick()
        assertEquals(1, next)
        assertTrue(optional.isFinishing)

        val url = "http://127.0.0.1:1/app.apk"
        // Mode 2 with is_url 1: update-now must open force_file_path as intent data while the
        // screen stays open.
        val forced = update(2, "is_url" to 1, "force_file_path" to url)
        assertFalse(forced.visible(R.id.update_next) || forced.visible(R.id.update_ok))
        forced.findViewById<Button>(R.id.update_now_ok).performClick()
        assertEquals(Uri.parse(url), shadowOf(app).nextStartedActivity.data)
        assertFalse(forced.isFinishing)
    }

    @Test
    fun launchAppDetailPicksFirstInstalledListedStore() {
        val pm: ShadowPackageManager = shadowOf(app.packageManager)
        // Only the second listed package is installed.
        pm.installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.xiaomi.market"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.xiaomi.market" }
        })
        val apk = "http://127.0.0.1:1/app.apk"
        // The list is split on commas with surrounding spaces; the installed store gets a market
        // details link for the app's own package.
        ApkUtil.launchAppDetail(app, false, "com.huawei.appmarket, com.xiaomi.market", apk)
        val store = shadowOf(app).nextStartedActivity
        assertEquals("com.xiaomi.market", store.`package`)
        assertEquals("market://details?id=io.welvonix.music", store.dataString)
        // With no listed store installed, the APK URL is opened instead.
        ApkUtil.launchAppDetail(app, false, "com.huawei.appmarket", apk)
        assertEquals(apk, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun onePxWindowClosesOnFinishBroadcast() {
        val onePx = Robolectric.buildActivity(OnePxActivity::class.java).setup().get()
        val params: WindowManager.LayoutParams = onePx.window.attributes
        assertEquals(1, params.width)
        assertEquals(1, params.height)
        app.sendBroadcast(Intent("FinishActivity"))
        // The broadcast receiver runs on the main looper, so idling delivers the broadcast.
        ShadowLooper.idleMainLooper()
        assertTrue(onePx.isFinishing)
    }
}
