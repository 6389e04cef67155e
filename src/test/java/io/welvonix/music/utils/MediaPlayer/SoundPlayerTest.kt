/*
 * Tests AudioBridge's sound pool (SoundPlayer), the voice-message AudioPlayer and recording,
 * driven from the game side through LuaLink. It also checks the pool's reuse and audio-focus rules
 * directly. Playback runs on Robolectric's ShadowMediaPlayer, where every file registered in setUp
 * lasts 1000 ms. Playback therefore ends only after the main looper's clock is moved on past that.
 * lua() reduces each reply to "luaFunc data" so the replies can be compared as plain strings.
 */
package io.welvonix.music.utils.MediaPlayer

import android.media.AudioManager
import android.os.Looper
import cn.belleren.bridge.AudioBridge
import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.AppActivity
import io.welvonix.music.luaReplies
import io.welvonix.music.utils.MediaPlayer.CustomMediaPlayer.MediaStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoundPlayerTest {
    @Before
    fun setUp() {
        // Sends app logs to stdout so failures show what the players logged.
        ShadowLog.stream = System.out
        for (f in listOf("a.mp3", "b.mp3", "c.mp3", "voice.aac")) {
            // MediaInfo(1000, 0) gives each file a 1000 ms duration and no preparation delay, so
            // one idle prepares and starts it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/$f"), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
    }

    /**
     * Moves the main looper's clock on by ms, running whatever falls due, such as completions.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** "luaFunc data" of each reply Lua got. */
    private fun lua() = luaReplies().map { it.substringBefore(" ") + " " + Gson().fromJson(it.substringAfter(" "), Map::class.java)["data"] }

    private fun call(json: String, luaFunc: Int = 0) = LuaLink.parseFun("AudioBridge", json, luaFunc)

    @Test
    fun gameSoundsAndVoiceMessagesFromTheGame() {
        val game = Robolectric.buildActivity(AppActivity::class.java).setup()
        // cycle 2 makes a play twice: after its first 1000 ms pass it starts again.
        call("""{"funName":"play","file":"/sdcard/a.mp3","cycle":2}""")
        idle() // a plays: b gets a player of its own
        call("""{"funName":"play","file":"/sdcard/b.mp3"}""")
        idle()
        // soundids maps each file path to the pool player now holding it.
        val a = AudioBridge.soundPlayer.soundids["/sdcard/a.mp3"]!!
        val b = AudioBridge.soundPlayer.soundids["/sdcard/b.mp3"]!!
        assertTrue(a.isPlaying() && b.isPlaying())
        call("""{"funName":"pause","file":"/sdcard/a.mp3"}""")
        assertEquals(MediaStatus.PAUSED, a.player!!.state)
        call("""{"funName":"continued","file":"/sdcard/a.mp3"}""")
        call("""{"funName":"stop","file":"/sdcard/b.mp3"}""")
        assertEquals(MediaStatus.STOPPED, b.player!!.state)
        idle(1100) // a's first pass ends: its second cycle starts
        assertTrue(a.isPlaying())
        call("""{"funName":"setAllVolume","volume":0.3}""")
        // Handle 4 is answered with the pool volume just set, 0.3.
        call("""{"funName":"getAllVolume"}""", 4)
        // The volume applies to every pool player, the stopped one included.
        assertEquals(0.3f, shadowOf(b.player).leftVolume)
        // addException makes setting bad.mp3 as a source throw IOException; the play logs the path
        // under the "AudioPlayer" tag and plays nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp3"), IOException())
        call("""{"funName":"play","file":"/sdcard/bad.mp3"}""") // logged, nothing played
        call("""{"funName":"stopAll"}""")
        assertEquals(MediaStatus.STOPPED, a.player!!.state)

        // A voice message: each buffering update is a reply on the same handle; focus lost and gained.
        call("""{"funName":"startPlayAudioAndListener","fileName":"/sdcard/voice.aac"}""", 5)
        idle()
        val voice = AudioPlayer.getInstance()
        assertTrue(voice.isPlaying())
        // Each buffering update becomes its own reply on handle 5, with the percent as data.
        voice.onBufferingUpdate(voice.player!!, 40)
        voice.onBufferingUpdate(voice.player!!, 90)
        val am = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        // The focus listener is the one the voice player registered when it started.
        val focus = shadowOf(am).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(voice.isPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idle()
        assertTrue(voice.isPlaying())
        // A duckable loss halves the voice volume to 0.5 rather than pausing.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.5f, shadowOf(voice.player).leftVolume)
        voice.stop()

        // A recording into the game's file, stopped: its path back; a stop with no recording answers nothing.
        call("""{"funName":"startRecord","filePath":"/sdcard/rec.aac"}""")
        // The first stop replies on handle 6 with the recording's path; the second finds no
        // recording and handle 7 gets nothing.
        call("""{"funName":"stopRecord"}""", 6)
        call("""{"funName":"stopRecord"}""", 7)
        assertEquals(listOf("4 0.3", "5 40.0", "5 90.0", "6 /sdcard/rec.aac"), lua())
        // Handle 5 is never released, even after the voice player stops.
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").none { it.msg == "releaseLuaFunction 5" })
        assertTrue(ShadowLog.getLogsForTag("AudioPlayer").any { it.msg == "该资源无法播放---- /sdcard/bad.mp3" })
        // Walks the activity through pause, stop and destroy so its players and IM are let go
        // before the next test.
        game.pause().stop().destroy()
    }

    @Test
    fun poolReusesTheFirstPlayerNotPlaying() {
        val pool = SoundPlayer()
        pool.play("/sdcard/a.mp3")
        pool.play("/sdcard/b.mp3") // the first is still preparing: a second player
        idle()
        // Both players are still playing after idling, each holding its own sound.
        assertEquals(2, pool.players.size)
        assertTrue(pool.players.all { it.isPlaying() })
        // Past 1000 ms both have completed, so both count as not playing and can be reused.
        idle(1100) // both have finished
        // c takes players[0], the first one not playing, and b then takes the second, so the pool
        // stays at two.
        pool.play("/sdcard/c.mp3")
        pool.play("/sdcard/b.mp3")
        idle()
        assertEquals(2, pool.players.size)
        assertSame(pool.players[0], pool.soundids["/sdcard/c.mp3"])
        pool.stop("/sdcard/a.mp3") // a's player now plays c: nothing of a to stop
        assertTrue(pool.players[0].isPlaying())
        pool.pause("/sdcard/c.mp3")
        pool.play("/sdcard/a.mp3") // the paused player keeps c: a third one
        assertEquals(3, pool.players.size)
        // continued resumes c on the same player it was paused on.
        pool.continued("/sdcard/c.mp3")
        assertTrue(pool.players[0].isPlaying())
    }

    @Test
    fun focusLossPausesThePlayerThatAskedForFocus() {
        val pool = SoundPlayer()
        pool.play("/sdcard/a.mp3")
        idle()
        val a = pool.players[0]
        val focus = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) // a game sound, not the voice player
        assertFalse(a.isPlaying())
        // The player is started again by hand, to show that a permanent loss pauses it too.
        a.start()
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS) // another app plays for good
        assertFalse(a.isPlaying())
    }
}
