/*
 * Mounts storage, initialises utilcode and sets host.url before MyApplication.onCreate runs, so
 * even its first reports go to the chosen host.
 */
package io.welvonix.music

import android.os.Environment
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.Utils
import io.welvonix.music.appliation.MyApplication
import org.robolectric.shadows.ShadowEnvironment

/**
 * The app as Robolectric starts it in tests and in the README's start command: MyApplication
 * itself, with the app's own "host.url" setting put first to the address given in the system
 * property host.url (a port on this machine), since onCreate already reports to that host.
 * External storage is mounted, as on a phone, so the app's files stay in its own folders.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Runs first, since the cache call below needs Utils to know the application.
        Utils.init(this)
        // Without the system property, the fallback address from the same line is used.
        CacheDiskStaticUtils.put("host.url", System.getProperty("host.url", "http://127.0.0.1:9"))
        super.onCreate()
    }
}
