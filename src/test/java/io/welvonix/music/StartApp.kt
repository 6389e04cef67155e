/*
 * Builds each activity the current one asks to start, checking every 100 ms of looper time. The
 * real start chain therefore runs with no device, and the loop stops early once AppActivity is
 * reached.
 */
package io.welvonix.music

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Not a test: the README's start command runs it (and only it) to start the app in Robolectric,
 * the launcher SplashActivity first, following each activity the app starts, with logcat on
 * stdout. It ends by itself when the app has settled or after start.seconds (default 60).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        // start.seconds is read as whole seconds.
        val seconds = System.getProperty("start.seconds", "60").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        var current: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("== started ${current.javaClass.simpleName}")
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity removes the intent from the queue, so each one is built only
            // once.
            val next: Intent? = shadowOf(current).nextStartedActivity
            if (next != null) {
                // Only explicit intents can be followed, since the component's class name is
                // required.
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                current = Robolectric.buildActivity(cls, next).setup().get()
                println("== started ${cls.simpleName}")
                if (current is AppActivity) {
                    // One more second of real and looper time gives AppActivity's startup work
                    // time to run before the loop ends.
                    Thread.sleep(1000)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
                    break
                }
            }
            Thread.sleep(50)
        }
        println("== settled on ${current.javaClass.simpleName}")
    }
}
