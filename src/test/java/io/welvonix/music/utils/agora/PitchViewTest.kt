/*
 * Tests PitchView's karaoke scoring against a lyric XML served by LocalBackend. One test runs it
 * end to end: a Game object calls the Agora bridge as Lua does, and engine volume reports carry
 * the sung pitch. The other test runs PitchView directly. PitchView is a singleton, so setUp
 * resets its listener and scoring settings before each test. Each step sets the playback time
 * before passing a pitch, because the time picks the tone the pitch is scored against.
 */
package io.welvonix.music.utils.agora

import android.os.Looper
import com.engine.lib.Game
import io.agora.rtc2.PlayedChannel
import io.agora.rtc2.PlayedChannel.speaker
import io.welvonix.music.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.math.pow

@RunWith(RobolectricTestRunner::class)
class PitchViewTest {
    // Two sentences: 220 Hz then 440 Hz in the first (0-2 s), 330 Hz in the second (3-4 s).
    private val lyric = """<song><midi_lrc><paragraph>
        <sentence><tone begin="0.0" end="1.0" pitch="220"><word>一</word></tone><tone begin="1.0" end="2.0" pitch="440"><word>二</word></tone></sentence>
        <sentence><tone begin="3.0" end="4.0" pitch="330"><word>三</word></tone></sentence>
        </paragraph></midi_lrc></song>"""
    /**
     * Writes the lyric into the backend's directory so it is served at /files/song.xml.
     */
    private val backend = LocalBackend().apply { File(dir, "song.xml").writeText(lyric) }
    private val url = "${backend.url}/files/song.xml"
    private val pitchView = PitchView.getInstance()
    private val lua = Game()
    private val events = mutableListOf<String>()
    /**
     * Turns each callback into a string so the whole sequence can be compared at once.
     */
    private val recorder = object : PitchView.OnSingScoreListener {
        override fun onOriginalPitch(pitch: Float, totalCount: Int) { events += "original $pitch $totalCount" }
        override fun onScore(score: Double, cumulativeScore: Double, totalScore: Double) { events += "score %.2f %.2f %.2f".format(score, cumulativeScore, totalScore) }
    }

    @Before
    fun setUp() {
        pitchView.setSingScoreListener(null)
        pitchView.setmInitialScore(0f)
        pitchView.setminimumScorePerTone(40f)
        pitchView.setScorePerSentence(100)
        pitchView.setScoreLevel(10f)
        pitchView.setScoreCompensationOffset(0f)
    }

    @After
    fun tearDown() {
        backend.close()
        lua.call("close")
    }

    private fun awaitLrc() {
        // The lyric loads on another thread; this polls every 50 ms, up to 60 s.
        repeat(1200) { if (pitchView.hasLrc()) return; Thread.sleep(50) }
        throw AssertionError("lyric not loaded from $url")
    }

    /**
     * Equal-tempered step: hz times 2^(n/12), so one semitone above 220 Hz is about 233.08 Hz.
     */
    private fun semitones(hz: Double, n: Int) = (hz * 2.0.pow(n / 12.0)).toFloat()

    // The engine's volume reports carry the singer's pitch to PitchView, and the score reaches Lua through AgoraBridge.
    @Test
    fun singingIsScoredThroughTheEngine() {
        lua.call("open", "appID" to "test-app")
        lua.call("call", h = 1)
        lua.call("loadLrcFromUrl", "lrcUrl" to url)
        awaitLrc()
        lua.call("hasLrc", h = 2)
        assertEquals(listOf("2 true"), lua.got())
        lua.call("setUseLocalVoicePitchInHz", "isuser" to true)
        lua.call("join_channel", "channelid" to "ktv", "info" to "t", "uid" to 42)
        lua.call("enable_LocalVoicePitchCallback", "interval" to 100)
        lua.call("resetPitch")
        // For each pair the playback time is set, a volume report carries the pitch, and the main
        // looper is idled so the callbacks reach Lua.
        for ((time, hz) in listOf(500 to 220.0, 600 to 220.0, 1500 to 440.0)) {
            lua.call("updateTime", "time" to time)
            PlayedChannel.volumeReport(90, speaker(0, 90, hz))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // 2500 ms is past the first sentence's end at 2 s, so that sentence is settled: score 100,
        // cumulative 100, out of a total of 2 × 100.
        lua.call("updateTime", "time" to 2500)
        // The score listener is set by each report after its pitch is scored, so the first original pitch reaches no one.
        assertEquals(listOf("onLocalVoicePitch [220]", "onOriginalPitch [220.0,2]", "onLocalVoicePitch [220]", "onOriginalPitch [440.0,3]",
            "onLocalVoicePitch [440]", "onPitchonScore [100.0,100.0,200.0]").map { "1 $it" }, lua.got().filter { "Pitch" in it.substringBefore(" [") })
    }

    @Test
    fun scoringRules() {
        pitchView.loadLrcFromUrl(url)
        awaitLrc()
        pitchView.setSingScoreListener(recorder)
        // The initial score is added to the cumulative and total scores: 10 + 47.5 = 57.5, and 10
        // + 2 × 100 = 210.
        pitchView.setmInitialScore(10f)
        fun sing(time: Long, hz: Float) { pitchView.updateTime(time); pitchView.updateLocalPitch(hz) }
        sing(500, 220f)                  // on pitch: 100
        sing(600, semitones(220.0, 1))   // a semitone sharp: 90, the tone averages 95
        sing(1500, 0f)                   // silence: 0
        sing(1600, semitones(440.0, -7)) // 7 semitones flat: 30; the tone's 15 is below 40 and counts 0
        sing(2800, 300f)                 // the first sentence is settled; between sentences nothing is counted
        pitchView.updateTime(4000)       // the second sentence was not sung
        // Every sample reports the tone's original pitch with a running count; the sentence scores
        // (95 + 0) / 2 = 47.5, and the unsung second sentence scores 0.
        assertEquals(listOf("original 220.0 1", "original 220.0 2", "original 440.0 3", "original 440.0 4",
            "score 47.50 57.50 210.00", "score 0.00 57.50 210.00"), events)

        events.clear()
        // Clears the scores and counts so far; the loaded lyric is kept.
        pitchView.resetPitch()
        pitchView.setmInitialScore(0f)
        pitchView.setScoreLevel(5f)
        pitchView.setScoreCompensationOffset(20f)
        pitchView.setScorePerSentence(50)
        sing(500, semitones(220.0, 2))   // 100 - 10 + 20, capped at 100
        sing(1500, 880f)                 // an octave: 100 - 60 + 20 = 60
        pitchView.updateTime(2000)
        // Tones of 100 and 60 average 80 out of 100; at 50 points a sentence that gives 40, with a
        // total of 2 × 50.
        assertEquals("score 40.00 40.00 100.00", events.last())
    }
}
