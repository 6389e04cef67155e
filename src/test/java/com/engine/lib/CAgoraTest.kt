package com.engine.lib

import android.os.Looper
import io.agora.rtc2.PlayedChannel
import io.agora.rtc2.PlayedChannel.speaker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CAgoraTest {
    private val events = mutableListOf<String>()
    private val agora = CAgora()

    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        agora.open("test-app", null, null)
        agora.call().apply {
            callback_channeljoined = { events += "joined $it" }
            callback_channelleaved = { events += "left $it" }
            callback_setrole = { events += "role $it" }
            callback_onUserJoined = { uid, _ -> events += "user $uid" }
            callback_onUserOffline = { uid, _ -> events += "offline $uid" }
            callback_onStreamMessage = { uid, id, data -> events += "msg $uid $id $data" }
            callback_volumeindication = { s, _ -> events += "volume ${s.uid} ${s.volume}" }
            callback_onStartRecord = { events += "start $it" }
            callback_onPauseRecord = { events += "pause $it" }
            callback_onContinueRecord = { events += "resume $it" }
            callback_onStopRecord = { events += "stop $it" }
            onChannelMediaRelayStateChanged = { state, _ -> events += "relay $state" }
            onChannelMediaRelayEvent = { events += "relay event $it" }
        }
        ShadowLog.reset()
    }

    @After
    fun tearDown() = CAgoraEngine.free_shared()

    /** Delivers the engine's pending events, then hands over and clears what the callbacks got. */
    private fun got(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return events.toList().also { events.clear() }
    }

    /** The mute calls update_audio made on the engine since the last look. */
    private var seen = 0
    private fun muteCalls(): List<String> {
        val r = Regex("update_audio: \\d+ (\\w+)\\s+(\\w+)")
        val all = ShadowLog.getLogsForTag("AgoraBridge  声音日志").mapNotNull { r.find(it.msg)?.destructured?.let { (m, v) -> "$m $v" } }
        return all.drop(seen).also { seen = all.size }
    }

    private fun sends() = ShadowLog.getLogsForTag("StreamMessage ").map { it.msg }.filter { it.startsWith("sendStreamMessage") }

    // F1
    @Test
    fun voiceSession() {
        agora.set_token("token-1")
        agora.join_channel("room1", "token-1", 42)
        assertEquals(listOf("joined true"), got())
        assertTrue(agora.in_channel())
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams false"), muteCalls())

        agora.set_role(Rtc.RoleType.BROADCASTER)
        agora.mute_localaudio(false)
        assertEquals(listOf("role true"), got())
        assertEquals(Rtc.RoleType.BROADCASTER, agora.get_role())

        val path = "/sdcard/rec.aac"
        agora.startRecord(path, 1)
        agora.stopRecord(3)
        agora.startRecord(path, 2)
        agora.stopRecord(1)
        assertEquals(listOf("start 0", "pause 0", "resume 0", "stop 0"), got())
        assertEquals(path, agora.get_mFilePath())
        agora.cancelRecord()
        assertEquals("", agora.get_mFilePath())

        agora.createDataStream(false, true, "{\"seat\":1}")
        val stream = agora.streamId
        agora.createDataStream(true, false, "{\"seat\":2}")
        assertEquals(stream, agora.streamId)
        assertEquals(listOf("sendStreamMessage 0 $stream", "sendStreamMessage 0 $stream"), sends().map { it.substringBefore("    ") })

        agora.startChannelMediaRelay("room1", "room2", "token-1", "token-2", 42)
        agora.updateChannelMediaRelay("room1", "room3", "token-1", "token-3", 42)
        agora.stopChannelMediaRelay()
        assertEquals(listOf("relay 1", "relay 2", "relay event 7", "relay 0"), got())

        PlayedChannel.userJoins(77)
        PlayedChannel.userSends(77, 3, "你好")
        PlayedChannel.userLeaves(77)
        assertEquals(listOf("user 77", "msg 77 3 你好", "offline 77"), got())

        agora.enable_speaker(false)
        assertFalse(agora.speaker_enabled())
        agora.setAudioEffectPreset(0x02010100)
        agora.setAudioMixingDualMonoMode(1)
        agora.enable_earMonitoring(true)
        assertTrue(ShadowLog.getLogsForTag("CAgora").none { it.msg.contains("失败") })

        agora.leave_channel()
        assertEquals(listOf("left true"), got())
        assertFalse(agora.in_channel())
        assertEquals(-1, agora.streamId)
        agora.close()
        assertFalse(CAgoraEngine.is_shared())
    }

    @Test
    fun harmlessMistakes() {
        agora.leave_channel() // not in a channel: answered at once, the engine is not asked
        assertEquals(listOf("left true"), got())
        agora.join_channel("room1", "t", 42)
        agora.join_channel("room1", "t", 42)
        assertEquals(listOf("joined false", "joined true"), got())
        assertTrue(agora.in_channel())
        agora.createDataStream(true, true, "")
        agora.sendStreamMessage(agora.streamId, "")
        assertEquals(1, agora.streamId)
        assertEquals(emptyList<String>(), sends())
    }

    @Test
    fun roleRules() {
        agora.set_role(Rtc.RoleType.AUDIENCE) // already the role: nothing asked
        agora.join_channel("room1", "t", 42)
        agora.set_role(Rtc.RoleType.BROADCASTER)
        assertEquals(listOf("joined true", "role true"), got())
        muteCalls()
        agora.set_roleNew(Rtc.RoleType.AUDIENCE)
        assertEquals(listOf("role true"), got())
        assertEquals(emptyList<String>(), muteCalls()) // set_roleNew skips update_audio
        agora.getEng().setClientRole(Rtc.RoleType.BROADCASTER) // a change CAgora did not ask for
        assertEquals(listOf("role false"), got())
        assertEquals(Rtc.RoleType.BROADCASTER, agora.get_role())

        agora.leave_channel()
        got()
        agora.set_profile(Rtc.Profile.COMMUNICATION)
        agora.open("test-app", null, null)
        assertEquals(Rtc.RoleType.BROADCASTER, agora.get_role())
        agora.set_role(Rtc.RoleType.AUDIENCE) // only live broadcasting switches roles
        assertEquals(Rtc.RoleType.BROADCASTER, agora.get_role())
    }

    @Test
    fun muteRules() {
        agora.enable_audio(false)
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams true"), muteCalls())
        assertTrue(agora.localaudio_muted() && agora.all_remoteaudio_muted())
        agora.enable_audio(true) // audio back on keeps both muted
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams true"), muteCalls())
        agora.mute_localaudio(true) // unchanged: no call
        agora.mute_remoteaudio_all(false)
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams false"), muteCalls())

        agora.join_channel("room1", "t", 42)
        agora.mute_localaudio(false)
        agora.leave_channel()
        got()
        muteCalls()
        agora.join_channel("room1", "t", 42) // a join always starts unpublished
        assertTrue(agora.localaudio_muted())
        agora.leave_channel()
        got() // leaving resets the flags and unmutes on the engine
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams false",
            "muteLocalAudioStream false", "muteAllRemoteAudioStreams false"), muteCalls())
        assertFalse(agora.localaudio_muted())
    }

    @Test
    fun volumeReportNamesTheLocalSpeakerByUid() {
        agora.join_channel("room1", "t", 42)
        agora.enable_volumeindication(true)
        PlayedChannel.userJoins(77)
        got()
        PlayedChannel.volumeReport(200, speaker(0, 120, 0.0), speaker(77, 80, 0.0))
        assertEquals(listOf("volume 42 120", "volume 77 80"), got())
    }
}
