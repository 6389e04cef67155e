/*
 * Turns Lua commands into calls on one CAgora. parseFun reads "funName", converts the decoded
 * arguments and calls the method of that name. Answers take three routes. Getters answer once
 * through LuaLink.onLuaResponse. "call" binds a Lua function that LuaLink.invokeLua calls for
 * every event. set_token, updateChannelMediaOptions, startRecord and stopRecord first fill a slot
 * on agora.call() and then start the operation whose event uses that slot. Commands that only act
 * answer nothing, so Lua gets no reply on their luaFunc.
 */
package cn.belleren.bridge

import android.util.Log
import cn.belleren.tools.LuaLink
import com.engine.lib.CAgora
import io.agora.rtc2.ChannelMediaOptions
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * 声网语音与 K 歌打分。One CAgora for the process, so every call of the game reaches the same one.
 * Each command is named after the CAgora call it makes and reads its arguments under that call's
 * parameter names. A getter answers its value once on luaFunc. "call" makes luaFunc the listener
 * of CAgora.call()'s events, each sent as {"event": callback name, "args": [its values]};
 * set_token, updateChannelMediaOptions, startRecord and stopRecord answer on their own luaFunc
 * when the event they start comes.
 */
object AgoraBridge {
    private val TAG = "AgoraBridge"
    /**
     * Built when the object is first used and never replaced, so every command, getter and
     * listener slot refers to this one instance.
     */
    private val agora = CAgora()

    /**
     * map is the decoded Lua table and luaFunc is the handle that any answer goes to. A funName
     * that no branch names falls through silently, and luaFunc is then never answered.
     */
    fun parseFun(map: Map<String, Any>, luaFunc: Int) {
        // A missing or non-string funName makes this cast throw before anything is logged.
        val funName = map["funName"] as String
        Log.d(TAG, "parseFun: $funName")
        // Numbers arrive as Double. A missing argument throws here unless CAgora takes it as null.
        fun int(key: String) = (map[key] as Double).toInt()
        // Narrows to Float for the scoring setters, so a value such as 0.1 keeps only about seven
        // significant digits.
        fun float(key: String) = (map[key] as Double).toFloat()
        // Boolean and String arguments are cast, not converted, so a Lua number under a Boolean
        // key, or a missing key, throws.
        fun bool(key: String) = map[key] as Boolean
        fun str(key: String) = map[key] as String
        // Used for Boolean and Float getters. Int and String getters go through
        // AgoraIntResultCallback and AgoraStringResultCallback, which send the same success
        // payload with status 0.
        fun reply(value: Any?) = LuaLink.onLuaResponse(luaFunc, 0, ReturnData.returnSuccessJson(value))
        // Optional arguments are read with "as Double?" or "as String?", so an absent key passes
        // null: open's profile and scenario, enable_mic's v, startRecord's filePath and the media
        // options token. updateTime truncates its Double, so 1234.9 becomes 1234.
        when (funName) {
            "call" -> call(luaFunc)
            "open" -> agora.open(str("appID"), (map["profile"] as Double?)?.toInt(), (map["scenario"] as Double?)?.toInt())
            "close" -> agora.close()
            "getConnectionState" -> AgoraIntResultCallback(luaFunc)(agora.getConnectionState())
            "join_channel" -> agora.join_channel(str("channelid"), str("info"), int("uid"))
            "leave_channel" -> agora.leave_channel()
            "in_channel" -> reply(agora.in_channel())
            "get_token" -> AgoraStringResultCallback(luaFunc)(agora.get_token())
            "set_token" -> {
                // The listener is set before set_token is called, so it is already in place when
                // the operation starts. The answer comes only when the token-expired slot is
                // invoked.
                agora.call().callback_tokenexpired = AgoraTokenExpiredCallback(luaFunc)
                agora.set_token(str("v"))
            }
            "updateChannelMediaOptions" -> {
                // Only failure is wired here, so a successful update sends nothing to luaFunc. Of
                // the new ChannelMediaOptions only token is set, and it is null when Lua gives
                // none.
                agora.call().callback_updateOptions = AgoraUpdateOptionsFailCallback(luaFunc)
                agora.updateChannelMediaOptions(ChannelMediaOptions().apply { token = map["token"] as String? })
            }
            "get_profile" -> AgoraIntResultCallback(luaFunc)(agora.get_profile())
            "set_profile" -> agora.set_profile(int("v"))
            "get_role" -> AgoraIntResultCallback(luaFunc)(agora.get_role())
            "set_role" -> agora.set_role(int("v"))
            "set_roleNew" -> agora.set_roleNew(int("v"))
            "enable_audio" -> agora.enable_audio(bool("v"))
            "audio_enabled" -> reply(agora.audio_enabled())
            "enable_mic" -> agora.enable_mic(map["v"] as Boolean?)
            "mic_enabled" -> reply(agora.mic_enabled())
            "mute_localaudio" -> agora.mute_localaudio(bool("v"))
            "localaudio_muted" -> reply(agora.localaudio_muted())
            "mute_remoteaudio_all" -> agora.mute_remoteaudio_all(bool("v"))
            "all_remoteaudio_muted" -> reply(agora.all_remoteaudio_muted())
            "mute_localAudioStream" -> agora.mute_localAudioStream(bool("v"))
            "mute_remoteaudio" -> agora.mute_remoteaudio(int("uid"), bool("v"))
            "enable_speaker" -> agora.enable_speaker(bool("b"))
            "speaker_enabled" -> reply(agora.speaker_enabled())
            "enable_volumeindication" -> agora.enable_volumeindication(bool("interval"))
            "enable_LocalVoicePitchCallback" -> agora.enable_LocalVoicePitchCallback(int("interval"))
            "enable_earMonitoring" -> agora.enable_earMonitoring(bool("b"))
            "setInEarMonitoringVolume" -> agora.setInEarMonitoringVolume(int("v"))
            "startRecord" -> {
                // Start and continue share one listener, so both events reach the same luaFunc
                // with an Int, and the payload alone does not tell them apart.
                agora.call().apply { callback_onStartRecord = AgoraIntResultCallback(luaFunc); callback_onContinueRecord = callback_onStartRecord }
                agora.startRecord(map["filePath"] as String?, int("type"))
            }
            "stopRecord" -> {
                // Stop, cancel and pause all answer on stopRecord's luaFunc. cancelRecord sets no
                // slot of its own, so its event goes to whatever onCancelRecord holds at that
                // time.
                agora.call().apply { callback_onStopRecord = AgoraIntResultCallback(luaFunc); callback_onCancelRecord = callback_onStopRecord; callback_onPauseRecord = callback_onStopRecord }
                agora.stopRecord(int("type"))
            }
            "cancelRecord" -> agora.cancelRecord()
            "get_mFilePath" -> AgoraStringResultCallback(luaFunc)(agora.get_mFilePath())
            "getmstreamId" -> AgoraIntResultCallback(luaFunc)(agora.getmstreamId())
            "createDataStream" -> agora.createDataStream(bool("syncWithAudio"), bool("ordered"), str("data"))
            "sendStreamMessage" -> agora.sendStreamMessage(int("streamId"), str("data"))
            "setAudioEffectPreset" -> agora.setAudioEffectPreset(int("preset"))
            "setVoiceConversionPreset" -> agora.setVoiceConversionPreset(int("preset"))
            "setAudioEffectParameters" -> agora.setAudioEffectParameters(int("preset"), int("param1"), int("param2"))
            "setVoiceBeautifierParameters" -> agora.setVoiceBeautifierParameters(int("preset"), int("param1"), int("param2"))
            "setVoiceBeautifierPreset" -> agora.setVoiceBeautifierPreset(int("preset"))
            "selectAudioTrack" -> agora.selectAudioTrack(int("audioIndex"))
            "setAudioMixingDualMonoMode" -> agora.setAudioMixingDualMonoMode(int("mode"))
            "startChannelMediaRelay" -> agora.startChannelMediaRelay(str("currentCName"), str("destCName"), str("currentToken"), str("destToken"), int("currentUid"))
            "updateChannelMediaRelay" -> agora.updateChannelMediaRelay(str("currentCName"), str("destCName"), str("currentToken"), str("destToken"), int("currentUid"))
            "stopChannelMediaRelay" -> agora.stopChannelMediaRelay()
            "loadLrcFromUrl" -> agora.loadLrcFromUrl(str("lrcUrl"))
            "hasLrc" -> reply(agora.hasLrc())
            "resetPitch" -> agora.resetPitch()
            "updateTime" -> agora.updateTime((map["time"] as Double).toLong())
            "setUseLocalVoicePitchInHz" -> agora.setUseLocalVoicePitchInHz(bool("isuser"))
            "setmInitialScore" -> agora.setmInitialScore(float("pitchInitialScore"))
            "setminimumScorePerTone" -> agora.setminimumScorePerTone(float("minimumScore"))
            "setScoreCompensationOffset" -> agora.setScoreCompensationOffset(float("offset"))
            "getScoreCompensationOffset" -> reply(agora.getScoreCompensationOffset())
            "setScorePerSentence" -> agora.setScorePerSentence(int("score"))
            "getScorePerSentence" -> reply(agora.getScorePerSentence())
            "setScoreLevel" -> agora.setScoreLevel(float("level"))
            "getScoreLevel" -> reply(agora.getScoreLevel())
        }
    }

    /** Every other callback of CAgora.call() reaches luaFunc, which stays registered. */
    private fun call(luaFunc: Int) = agora.call().apply {
        // invokeLua is used because this one function is called again for every event. The varargs
        // become the "args" array in parameter order. For example, user 42 joining after 300 gives
        // {"event":"onUserJoined","args":[42,300]} inside the success payload.
        fun on(event: String, vararg args: Any) =
            LuaLink.invokeLua(luaFunc, 0, ReturnData.returnSuccessJson(mapOf("event" to event, "args" to args)))
        callback_channeljoined = { on("channeljoined", it) }
        callback_channelleaved = { on("channelleaved", it) }
        callback_setrole = { on("setrole", it) }
        callback_onUserJoined = { uid, elapsed -> on("onUserJoined", uid, elapsed) }
        callback_onUserOffline = { uid, reason -> on("onUserOffline", uid, reason) }
        callback_volumeindication = { speaker, totalVolume -> on("volumeindication", speaker, totalVolume) }
        callback_onStreamMessage = { uid, streamId, data -> on("onStreamMessage", uid, streamId, data) }
        callback_onStreamMessageError = { uid, streamId, error, missed, cached -> on("onStreamMessageError", uid, streamId, error, missed, cached) }
        callback_onLocalAudioStateChanged = { state, error -> on("onLocalAudioStateChanged", state, error) }
        callback_onConnectionStateChanged = { state, reason -> on("onConnectionStateChanged", state, reason) }
        callback_onRemoteAudioStateChanged = { uid, state, reason, elapsed -> on("onRemoteAudioStateChanged", uid, state, reason, elapsed) }
        callback_onLocalVoicePitch = { on("onLocalVoicePitch", it) }
        // Scoring events carry score, cumulative score and total score as args, in that order.
        callback_onPitchonScore = { score, cumulativeScore, totalScore -> on("onPitchonScore", score, cumulativeScore, totalScore) }
        callback_onOriginalPitch = { pitch, totalCount -> on("onOriginalPitch", pitch, totalCount) }
        callback_audioEffectFinished = { on("audioEffectFinished", it) }
        callback_onAudioMixingStateChanged = { state, reason -> on("onAudioMixingStateChanged", state, reason) }
        // These two slots lack the callback_ prefix but are bound the same way, so relay state and
        // relay events reach luaFunc like the rest.
        onChannelMediaRelayStateChanged = { state, code -> on("onChannelMediaRelayStateChanged", state, code) }
        onChannelMediaRelayEvent = { on("onChannelMediaRelayEvent", it) }
    }
}
