package io.welvonix.music.utils.agora

import android.os.Looper
import com.engine.lib.CAgora
import com.engine.lib.CAgoraEngine
import com.sun.net.httpserver.HttpServer
import io.agora.rtc2.PlayedChannel
import io.agora.rtc2.PlayedChannel.speaker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import kotlin.math.pow

@RunWith(RobolectricTestRunner::class)
class PitchViewTest {
    // Two sentences: 220 Hz then 440 Hz in the first (0-2 s), 330 Hz in the second (3-4 s).
    private val lyric = """<song><midi_lrc><paragraph>
        <sentence><tone begin="0.0" end="1.0" pitch="220"><word>一</word></tone><tone begin="1.0" end="2.0" pitch="440"><word>二</word></tone></sentence>
        <sentence><tone begin="3.0" end="4.0" pitch="330"><word>三</word></tone></sentence>
        </paragraph></midi_lrc></song>"""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/song.xml") { ex -> val b = lyric.toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/song.xml"
    private val pitchView = PitchView.getInstance()
    private val events = mutableListOf<String>()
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
        server.stop(0)
        CAgoraEngine.free_shared()
    }

    private fun awaitLrc() {
        repeat(1200) { if (pitchView.hasLrc()) return; Thread.sleep(50) }
        throw AssertionError("lyric not loaded from $url")
    }

    private fun semitones(hz: Double, n: Int) = (hz * 2.0.pow(n / 12.0)).toFloat()

    // F2: the engine's volume reports carry the singer's pitch to PitchView, and the score comes back through CAgora.
    @Test
    fun singingIsScoredThroughTheEngine() {
        val agora = CAgora()
        agora.open("test-app", null, null)
        agora.call().apply {
            callback_onOriginalPitch = { p, n -> events += "original $p $n" }
            callback_onPitchonScore = { s, c, t -> events += "score %.2f %.2f %.2f".format(s, c, t) }
            callback_onLocalVoicePitch = { events += "voice $it" }
        }
        agora.loadLrcFromUrl(url)
        awaitLrc()
        assertTrue(agora.hasLrc())
        agora.setUseLocalVoicePitchInHz(true)
        agora.join_channel("ktv", "t", 42)
        agora.enable_LocalVoicePitchCallback(100)
        agora.resetPitch()
        for ((time, hz) in listOf(500L to 220.0, 600L to 220.0, 1500L to 440.0)) {
            agora.updateTime(time)
            PlayedChannel.volumeReport(90, speaker(0, 90, hz))
            shadowOf(Looper.getMainLooper()).idle()
        }
        agora.updateTime(2500)
        // The score listener is set by each report after its pitch is scored, so the first original pitch reaches no one.
        assertEquals(listOf("voice 220", "original 220.0 2", "voice 220", "original 440.0 3", "voice 440", "score 100.00 100.00 200.00"), events)
    }

    @Test
    fun scoringRules() {
        pitchView.loadLrcFromUrl(url)
        awaitLrc()
        pitchView.setSingScoreListener(recorder)
        pitchView.setmInitialScore(10f)
        fun sing(time: Long, hz: Float) { pitchView.updateTime(time); pitchView.updateLocalPitch(hz) }
        sing(500, 220f)                  // on pitch: 100
        sing(600, semitones(220.0, 1))   // a semitone sharp: 90, the tone averages 95
        sing(1500, 0f)                   // silence: 0
        sing(1600, semitones(440.0, -7)) // 7 semitones flat: 30; the tone's 15 is below 40 and counts 0
        sing(2800, 300f)                 // the first sentence is settled; between sentences nothing is counted
        pitchView.updateTime(4000)       // the second sentence was not sung
        assertEquals(listOf("original 220.0 1", "original 220.0 2", "original 440.0 3", "original 440.0 4",
            "score 47.50 57.50 210.00", "score 0.00 57.50 210.00"), events)

        events.clear()
        pitchView.resetPitch()
        pitchView.setmInitialScore(0f)
        pitchView.setScoreLevel(5f)
        pitchView.setScoreCompensationOffset(20f)
        pitchView.setScorePerSentence(50)
        sing(500, semitones(220.0, 2))   // 100 - 10 + 20, capped at 100
        sing(1500, 880f)                 // an octave: 100 - 60 + 20 = 60
        pitchView.updateTime(2000)
        assertEquals("score 40.00 40.00 100.00", events.last())
    }
}
