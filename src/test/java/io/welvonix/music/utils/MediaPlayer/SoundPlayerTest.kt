package io.welvonix.music.utils.MediaPlayer

import android.media.AudioManager
import android.os.Looper
import com.google.gson.Gson
import io.welvonix.music.utils.MediaPlayer.CustomMediaPlayer.MediaStatus
import io.welvonix.music.utils.Recorder.AudioRecorder
import io.welvonix.music.utils.voice.JsonTOJava
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SoundPlayerTest {
    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        for (f in listOf("a.mp3", "b.mp3", "c.mp3", "voice.aac")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/$f"), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The data of each reply Lua got, once the GL thread is idle. */
    private fun lua(): List<String> {
        val latch = CountDownLatch(1)
        Cocos2dxGLSurfaceView.queueEvent { latch.countDown() }
        check(latch.await(60, TimeUnit.SECONDS)) { "GL thread stuck" }
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").map { it.msg }.filter { it.startsWith("callLuaFunctionWithString") }
            .map { it.substringBefore(" {") + " " + (Gson().fromJson(it.substring(it.indexOf('{')), Map::class.java))["data"] }
    }

    // H1
    @Test
    fun playPauseResumeStopAndFocus() {
        val pool = SoundPlayer()
        pool.play("/sdcard/a.mp3")
        idle()
        val a = pool.players[0]
        assertTrue(a.isPlaying())
        pool.pause("/sdcard/a.mp3")
        assertEquals(MediaStatus.PAUSED, a.player!!.state)
        pool.continued("/sdcard/a.mp3")
        assertTrue(a.isPlaying())
        pool.pause("/sdcard/a.mp3")
        pool.resume("/sdcard/a.mp3") // reloads the file
        idle()
        assertTrue(a.isPlaying())
        pool.setVolume("/sdcard/a.mp3", 0.3f)
        assertEquals(0.3f, shadowOf(a.player).leftVolume)
        pool.stopAll()
        assertEquals(MediaStatus.STOPPED, a.player!!.state)

        // The game's voice message: buffering replies, focus lost and gained, then a recording stopped.
        val voice = AudioPlayer.getInstance()
        JsonTOJava().startPlayAudioAndListener(mapOf("fileName" to "/sdcard/voice.aac"), voice, 5)
        idle()
        assertTrue(voice.isPlaying())
        voice.onBufferingUpdate(voice.player!!, 40)
        val am = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        val focus = shadowOf(am).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(voice.isPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idle()
        assertTrue(voice.isPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.5f, shadowOf(voice.player).leftVolume)
        voice.stop()

        val recorder = AudioRecorder()
        recorder.startRecord("/sdcard/rec.aac")
        JsonTOJava().stopRecord(emptyMap(), recorder, 6)
        assertEquals(listOf("callLuaFunctionWithString 5 40.0", "callLuaFunctionWithString 6 /sdcard/rec.aac"), lua())
    }

    @Test
    fun poolReusesTheFirstPlayerNotPlaying() {
        val pool = SoundPlayer()
        pool.play("/sdcard/a.mp3")
        idle(500)
        pool.play("/sdcard/b.mp3") // the first is playing: a second player
        idle()
        assertEquals(2, pool.players.size)
        idle(600) // a has finished, b plays on
        pool.play("/sdcard/c.mp3")
        idle()
        assertEquals(2, pool.players.size)
        assertSame(pool.players[0], pool.soundids["/sdcard/c.mp3"])
        pool.stop("/sdcard/a.mp3") // a's player is kept for a, so this stops c
        assertEquals(MediaStatus.STOPPED, pool.players[0].player!!.state)
        assertTrue(pool.players[1].isPlaying())
    }
}
