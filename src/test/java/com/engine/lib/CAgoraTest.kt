/*
 * Tests the voice bridge end to end under Robolectric. Game builds an AppActivity, sends JSON
 * calls to AgoraBridge through LuaLink.parseFun, and reads what reached Lua from the
 * Cocos2dxLuaJavaBridge log. setUp opens the engine and registers handle 1 with "call", so events
 * arrive as "1 event [args]", while direct answers use the handle of the call. Remote users and
 * volume reports are injected through PlayedChannel. Mute and stream calls are read from their log
 * tags, and each reader returns only lines it has not returned before.
 */
package com.engine.lib

import android.os.Looper
import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.agora.rtc2.PlayedChannel
import io.agora.rtc2.PlayedChannel.speaker
import io.welvonix.music.AppActivity
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Plays the game on its AppActivity: calls AgoraBridge through LuaLink's entry and reads what Lua got. */
class Game {
    /**
     * Every Game starts its own AppActivity, and each test instance makes one Game.
     */
    init { Robolectric.buildActivity(AppActivity::class.java).setup() }
    /**
     * Number of bridge log lines already returned by got().
     */
    private var heard = 0

    /**
     * The pairs join funName in one map for Gson; h 0 means no handle is passed.
     */
    fun call(funName: String, vararg args: Pair<String, Any>, h: Int = 0) =
        LuaLink.parseFun("AgoraBridge", Gson().toJson(mapOf("funName" to funName, *args)), h)

    /** Lua's calls since the last look, "handle data" (an event as "handle event [args]"), once main looper and GL thread are idle. */
    fun got(): List<String> {
        // Lua calls are run on the GL thread, so the main looper is idled and then a marker event
        // is queued and awaited; everything queued before the marker has then run.
        shadowOf(Looper.getMainLooper()).idle()
        val latch = CountDownLatch(1)
        Cocos2dxGLSurfaceView.queueEvent { latch.countDown() }
        check(latch.await(60, TimeUnit.SECONDS)) { "GL thread stuck" }
        // Strips the call prefix and the success wrapper, then rewrites events; "1
        // {\"code\":200,\"message\":\"success\",\"data\":{\"event\":\"channeljoined\",\"args\":[true]}}"
        // becomes "1 channeljoined [true]", and a plain answer "3 {...\"data\":true}" becomes "3
        // true".
        val all = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").map { it.msg }.filter { it.startsWith("callLuaFunction") }.map {
            it.removePrefix("callLuaFunctionWithString ").replace("{\"code\":200,\"message\":\"success\",\"data\":", "")
                .removeSuffix("}").replace(Regex("\\{\"event\":\"(\\w+)\",\"args\":(.*)}"), "$1 $2")
        }
        return all.drop(heard).also { heard = all.size }
    }
}

@RunWith(RobolectricTestRunner::class)
class CAgoraTest {
    /**
     * A fresh Game, and so a fresh activity, for every test.
     */
    private val lua = Game()
    private val room = arrayOf("channelid" to "room1", "info" to "t", "uid" to 42)
    /**
     * The events a successful join sends to handle 1, in order.
     */
    private val joined = listOf("1 onConnectionStateChanged [2,0]", "1 onConnectionStateChanged [3,1]", "1 channeljoined [true]")

    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        lua.call("open", "appID" to "test-app")
        lua.call("call", h = 1)
        // Clears setup logs so muteCalls and sends see only the test's own calls.
        ShadowLog.reset()
    }

    @After
    fun tearDown() {
        lua.call("set_profile", "v" to Rtc.Profile.BROADCASTING) // the bridge's one CAgora keeps it across close
        lua.call("close")
    }

    /** The mute calls update_audio made on the engine since the last look. */
    private var seen = 0
    /**
     * Reads lines like "update_audio: <number> <method> <value>" and keeps "method value".
     */
    private fun muteCalls(): List<String> {
        val r = Regex("update_audio: \\d+ (\\w+)\\s+(\\w+)")
        val all = ShadowLog.getLogsForTag("AgoraBridge  声音日志").mapNotNull { r.find(it.msg)?.destructured?.let { (m, v) -> "$m $v" } }
        return all.drop(seen).also { seen = all.size }
    }

    /**
     * The tag has a trailing space; only sendStreamMessage lines count.
     */
    private fun sends() = ShadowLog.getLogsForTag("StreamMessage ").map { it.msg }.filter { it.startsWith("sendStreamMessage") }

    @Test
    fun voiceSession() {
        lua.call("set_token", "v" to "token-1", h = 2)
        lua.call("join_channel", "channelid" to "room1", "info" to "token-1", "uid" to 42)
        lua.call("in_channel", h = 3)
        assertEquals(listOf("3 true") + joined, lua.got())
        // A join starts with the local stream muted and remote audio heard.
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams false"), muteCalls())
        // After this warning, set_token's handle 2 is answered, as the next check shows.
        CAgoraEngine.shared.onTokenPrivilegeWillExpire("token-1") // the engine's warning
        lua.call("getConnectionState", h = 4)

        lua.call("set_role", "v" to Rtc.RoleType.BROADCASTER)
        lua.call("mute_localaudio", "v" to false)
        lua.call("get_role", h = 5)
        assertEquals(listOf("2 \"1\"", "4 3", "5 1", "1 setrole [true]"), lua.got())

        val path = "/sdcard/rec.aac"
        // Every start and stop answers 0, whatever type pairing is used, and cancelRecord empties
        // the stored path.
        lua.call("startRecord", "filePath" to path, "type" to 1, h = 6)
        lua.call("stopRecord", "type" to 3, h = 7)
        lua.call("startRecord", "filePath" to path, "type" to 2, h = 8)
        lua.call("stopRecord", "type" to 1, h = 9)
        lua.call("get_mFilePath", h = 10)
        lua.call("cancelRecord")
        lua.call("get_mFilePath", h = 11)
        assertEquals(listOf("6 0", "7 0", "8 0", "9 0", "10 \"$path\"", "11 \"\""), lua.got())

        lua.call("createDataStream", "syncWithAudio" to false, "ordered" to true, "data" to "{\"seat\":1}")
        lua.call("createDataStream", "syncWithAudio" to true, "ordered" to false, "data" to "{\"seat\":2}")
        // Both messages go out; only the part before four spaces is compared.
        assertEquals(listOf("sendStreamMessage 0 1", "sendStreamMessage 0 1"), sends().map { it.substringBefore("    ") })

        val relay = arrayOf("currentCName" to "room1", "destCName" to "room2", "currentToken" to "t", "destToken" to "t2", "currentUid" to 42)
        lua.call("startChannelMediaRelay", *relay)
        lua.call("updateChannelMediaRelay", *relay)
        lua.call("stopChannelMediaRelay")
        assertEquals(listOf("1 onChannelMediaRelayStateChanged [1,0]", "1 onChannelMediaRelayStateChanged [2,0]",
            "1 onChannelMediaRelayEvent [7]", "1 onChannelMediaRelayStateChanged [0,0]"), lua.got())

        PlayedChannel.userJoins(77)
        PlayedChannel.userSends(77, 3, "你好")
        PlayedChannel.userLeaves(77)
        assertEquals(listOf("1 onUserJoined [77,0]", "1 onStreamMessage [77,3,\"你好\"]", "1 onUserOffline [77,0]"), lua.got())

        lua.call("enable_speaker", "b" to false)
        lua.call("speaker_enabled", h = 12)
        lua.call("setAudioEffectPreset", "preset" to 0x02010100)
        lua.call("setAudioMixingDualMonoMode", "mode" to 1)
        lua.call("enable_earMonitoring", "b" to true)
        lua.call("setInEarMonitoringVolume", "v" to 80)
        assertEquals(listOf("12 false"), lua.got())
        assertTrue(ShadowLog.getLogsForTag("CAgora").none { it.msg.contains("失败") })

        lua.call("leave_channel")
        assertEquals(listOf("1 channelleaved [true]", "1 onConnectionStateChanged [1,5]"), lua.got())
        lua.call("in_channel", h = 13)
        assertEquals(listOf("13 false"), lua.got())
        lua.call("close")
        // Closing drops the shared engine.
        assertFalse(CAgoraEngine.is_shared())
    }

    @Test
    fun harmlessMistakes() {
        // Mistakes get harmless answers: a leave while out of a channel, a second join answered
        // false before the first join's events, and an empty stream send that sends nothing.
        lua.call("leave_channel") // not in a channel: answered at once, the engine is not asked
        lua.call("join_channel", *room)
        lua.call("join_channel", *room)
        assertEquals(listOf("1 channelleaved [true]", "1 channeljoined [false]") + joined, lua.got())
        lua.call("createDataStream", "syncWithAudio" to true, "ordered" to true, "data" to "")
        lua.call("sendStreamMessage", "streamId" to 1, "data" to "")
        // The empty create and send still advanced the stream count to 2.
        lua.call("getmstreamId", h = 2) // the empty send still made stream 1
        assertEquals(listOf("2 2"), lua.got())
        assertEquals(emptyList<String>(), sends())
        // A null scenario must not throw.
        CAgora().setAudioProfile(Rtc.AudioProfile.MUSIC_HIGH_QUALITY, null) // no scenario: the defaults, no crash
    }

    @Test
    fun roleRules() {
        // Roles switch only under live broadcasting, set_roleNew skips update_audio, and a role
        // change made directly on the engine reports setrole false.
        lua.call("set_role", "v" to Rtc.RoleType.AUDIENCE) // already the role: nothing asked
        lua.call("join_channel", *room)
        lua.call("set_role", "v" to Rtc.RoleType.BROADCASTER)
        assertEquals(joined + "1 setrole [true]", lua.got())
        muteCalls()
        lua.call("set_roleNew", "v" to Rtc.RoleType.AUDIENCE)
        assertEquals(listOf("1 setrole [true]"), lua.got())
        assertEquals(emptyList<String>(), muteCalls()) // set_roleNew skips update_audio
        CAgoraEngine.shared.agora.setClientRole(Rtc.RoleType.BROADCASTER) // a change CAgora did not ask for
        assertEquals(listOf("1 setrole [false]"), lua.got())
        lua.call("get_role", h = 2)
        assertEquals(listOf("2 1"), lua.got())

        lua.call("leave_channel")
        lua.got()
        lua.call("set_profile", "v" to Rtc.Profile.COMMUNICATION)
        lua.call("open", "appID" to "test-app")
        lua.call("set_role", "v" to Rtc.RoleType.AUDIENCE) // only live broadcasting switches roles
        lua.call("get_role", h = 3)
        lua.call("get_profile", h = 4)
        // Under the communication profile the role stays 1 and get_profile answers 0.
        assertEquals(listOf("3 1", "4 0"), lua.got())
    }

    @Test
    fun muteRules() {
        lua.call("enable_audio", "v" to false)
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams true"), muteCalls())
        lua.call("enable_audio", "v" to true) // audio back on keeps both muted
        lua.call("localaudio_muted", h = 2)
        lua.call("all_remoteaudio_muted", h = 3)
        assertEquals(listOf("2 true", "3 true"), lua.got())
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams true"), muteCalls())
        lua.call("mute_localaudio", "v" to true) // unchanged: no call
        lua.call("mute_remoteaudio_all", "v" to false)
        // Changing only the remote flag still logs the pair, with local still true.
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams false"), muteCalls())

        lua.call("join_channel", *room)
        lua.call("mute_localaudio", "v" to false)
        lua.call("leave_channel")
        lua.got()
        muteCalls()
        lua.call("join_channel", *room) // a join always starts unpublished
        lua.call("localaudio_muted", h = 4)
        lua.call("leave_channel")
        assertEquals("4 true", lua.got()[0])
        // leaving resets the flags and unmutes on the engine
        assertEquals(listOf("muteLocalAudioStream true", "muteAllRemoteAudioStreams false",
            "muteLocalAudioStream false", "muteAllRemoteAudioStreams false"), muteCalls())
        lua.call("localaudio_muted", h = 5)
        assertEquals(listOf("5 false"), lua.got())
    }

    @Test
    fun volumeReportNamesTheLocalSpeakerByUid() {
        lua.call("join_channel", *room)
        lua.call("enable_volumeindication", "interval" to true)
        PlayedChannel.userJoins(77)
        lua.got()
        PlayedChannel.volumeReport(200, speaker(0, 120, 0.0), speaker(77, 80, 0.0))
        assertEquals(listOf(42 to 120, 77 to 80).map { (uid, v) -> "1 volumeindication [{\"uid\":$uid,\"volume\":$v,\"voicePitch\":0.0},200]" }, lua.got())
    }
}
