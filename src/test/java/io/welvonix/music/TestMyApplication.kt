package io.welvonix.music

import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.Utils
import io.welvonix.music.appliation.MyApplication

/**
 * The app as Robolectric starts it in tests and in the README's start command: MyApplication
 * itself, with the app's own "host.url" setting put first to the address given in the system
 * property host.url (a port on this machine), since onCreate already reports to that host.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        Utils.init(this)
        CacheDiskStaticUtils.put("host.url", System.getProperty("host.url", "http://127.0.0.1:9"))
        super.onCreate()
    }
}
