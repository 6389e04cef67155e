/*
 * Wraps a single RtcEngine in a lazily created, process-wide instance that also acts as the
 * engine's own event handler. Callers reach the engine through shared, which creates and opens it
 * on first use; free_shared closes it and drops the instance. Each SDK callback override is
 * forwarded to an optional lambda property that callers assign, and some of them also log. In
 * audio volume reports, when isUser is true, the first speaker's pitch is fed to PitchView, and
 * PitchView's score callbacks are passed on to further lambdas.
 */
package com.engine.lib

import android.text.TextUtils
import android.util.Log

import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.agora.PitchView
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.ToolsUtils

class CAgoraEngine : IRtcEngineEventHandler() {
    companion object {
        private var _shared: CAgoraEngine? = null
        /**
         * The lock covers the null check, the creation and open(), so concurrent first calls build
         * only one instance. If open() fails, the instance still exists but its engine stays null.
         */
        val shared: CAgoraEngine get() {
            synchronized(this) {
                if(_shared == null) {
                    _shared =
                        CAgoraEngine()
                    _shared!!.open()
                }
            }
            return _shared!!
        }
        /**
         * close() destroys the engine before the reference is cleared, so the next access to
         * shared builds and opens a fresh instance.
         */
        fun free_shared() {
            if(_shared != null) {
                _shared!!.close()
                _shared = null
            }
        }

        /**
         * Reports whether an instance exists without creating one, unlike shared.
         */
        fun is_shared(): Boolean {
            return _shared != null
        }
    }

    // 为 true 时才把本地音高交给 PitchView 打分
    var isUser = false

    private var _agora : RtcEngine? = null
    /**
     * Non-null assertion: reading this before a successful open(), or after close(), throws.
     */
    val agora : RtcEngine get() { return _agora!! }
    /**
     * this is passed as the handler to RtcEngine.create, so every override below receives the
     * engine's events. A second call is only logged and does nothing. If creation throws, the
     * failure is logged and _agora stays null.
     */
    fun open() {
        if(_agora != null) {
            CLogger.Warn(LOGSTR("已经打开"))
            return
        }

        try {
            Log.d("声网", Constants.agora_App_ID + "11")
            // An empty App ID is replaced by the stored default value and written back to
            // Constants before the engine is created.
            if (TextUtils.isEmpty(Constants.agora_App_ID)) {
                Constants.agora_App_ID = Constants.agora_App_ID_Value
            }

            _agora = RtcEngine.create(MyApplication.appContext, Constants.agora_App_ID, this)
        } catch(e: Exception) {
            CLogger.Critical(LOGSTR("初始化失败 ${e.message}"))
            return
        }
        CLogger.Info(LOGSTR("打开成功"))
    }
    fun close() {
        if(_agora != null) {
            // RtcEngine.destroy is static and releases the SDK's engine. Clearing _agora
            // afterwards lets open() create a new one.
            RtcEngine.destroy()
            _agora = null
        }
    }

    override fun onWarning(warn: Int) {
        super.onWarning(warn)
        CLogger.Warn(LOGSTR("捕获声网警告 $warn"))
    }
    override fun onError(err: Int) {
        super.onError(err)
        CLogger.Error(LOGSTR("捕获声网错误 $err"))
        // Only error codes 1011 and 1012 set the application-wide flag. Every other code is only
        // logged.
        if (err == 1011 || err == 1012) {
            MyApplication.isagoraisGranted = true
        }
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        // Each handler property holds one lambda and is invoked only when set. Assigning a new
        // lambda replaces the previous subscriber.
        on_joinchannel_success?.invoke(channel, uid, elapsed);
    }
    var on_joinchannel_success: ((channel:String, uid:Int, elapsed:Int)->Unit)? = null;

    override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onRejoinChannelSuccess(channel, uid, elapsed)
        CLogger.Info(LOGSTR("rejoinChannel 成功 $channel $uid"))
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        super.onLeaveChannel(stats)
        on_leavechannel?.invoke(stats);
    }
    var on_leavechannel : ((stats: IRtcEngineEventHandler.RtcStats)->Unit)? = null;

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        super.onClientRoleChanged(oldRole, newRole)
        on_clientrole_changed?.invoke(oldRole, newRole)
    }
    var on_clientrole_changed : ((oldRole:Int, newRole:Int)->Unit)? = null

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        on_user_joined?.invoke(uid, elapsed)
        CLogger.Info(LOGSTR("userJoined $uid $elapsed"))
    }
    var on_user_joined : ((uid:Int, elapsed:Int)->Unit)? = null;

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        on_user_offline?.invoke(uid, reason);
        CLogger.Info(LOGSTR("userOffline $uid $reason"))
    }
    var on_user_offline : ((uid:Int, reason:Int)->Unit)? = null;

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        // The handler is invoked before the token check, so it sees every state change, not just
        // token expiry.
        on_ConnectionStateChanged?.invoke(state, reason);
        if (state == Rtc.ConnectionChangedType.TOKEN_EXPIRED) {
            CLogger.Info(LOGSTR("Token 已经过期"))
        }
    }
    var on_ConnectionStateChanged : ((state:Int,reason: Int)->Unit)? = null;

    override fun onTokenPrivilegeWillExpire(token: String) {
        super.onTokenPrivilegeWillExpire(token)
        on_token_expiring?.invoke(token);
    }
    var on_token_expiring : ((token: String)->Unit)? = null

    override fun onRequestToken() {
        super.onRequestToken()
        CLogger.Info(LOGSTR("Token 已经过期"))
    }

    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
        try {
            // Decoding and the handler call share one try block. An exception from either is
            // logged with the uid and stream id and does not leave this callback.
            val string =
        ToolsUtils.arrayToUtf8(data)
            on_StreamMessage?.invoke(uid,streamId,string)
            Log.d("StreamMessage  onStreamMessage","uid $uid  "+streamId+"  "+string)
        } catch (e: Exception) {
            Log.d("StreamMessage  onStreamMessage 284 ","uid $uid  "+streamId+"  "+e.toString())

        }

    }
    var on_StreamMessage : ((uid: Int, streamId: Int,data:String)->Unit)? = null;

    override fun onStreamMessageError(uid: Int, streamId: Int, error: Int, missed: Int, cached: Int) {
        // Unlike most overrides, this one does not call super before logging and forwarding.
        Log.d("StreamMessage  onStreamMessageError","uid"+uid+" "+streamId+" "+error+" "+missed+" "+cached)
        on_StreamMessageError?.invoke(uid, streamId, error, missed, cached);
    }
    var on_StreamMessageError : ((uid: Int, streamId: Int, error:Int,missed:Int,cached:Int)->Unit)? = null;

    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        super.onLocalAudioStateChanged(state, error)
        on_LocalAudioStateChanged?.invoke(state, error);
        CLogger.Info(LOGSTR("本地音频状态发生改变回调---: $state --- $error"))
    }
    var on_LocalAudioStateChanged : ((state:Int,error: Int)->Unit)? = null

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
        on_RemoteAudioStateChanged?.invoke(uid, state, reason, elapsed);
        CLogger.Info(LOGSTR("远端音频状态发生改变回调---: $uid --- $state--- $reason--- $elapsed"))
    }
    var on_RemoteAudioStateChanged : ((uid: Int,state:Int,reason:Int,elapsed:Int)->Unit)?=null

    override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
        super.onAudioVolumeIndication(speakers, totalVolume)
        // The full speaker array goes to the handler before any pitch work. Only the entry at
        // index 0 is used for pitch below.
        on_audiovolume_indication?.invoke(speakers, totalVolume);
        if (speakers?.size!! > 0) {
            val speakerInfo = speakers?.get(0)
            val pitchInHz = speakerInfo?.voicePitch

            if (isUser) {
                val pitchView = PitchView.getInstance()
                val f: Float = pitchInHz.toString().toFloat()
                pitchView.updateLocalPitch(f)
                // The listener is registered again on every volume indication while isUser is
                // true. Its two callbacks log the captured pitch and relay the values to
                // on_OriginalPitch and on_PitchonScore.
                pitchView?.setSingScoreListener(object : PitchView.OnSingScoreListener {
                    override fun onOriginalPitch(pitch: Float, totalCount: Int) {
                        Log.d(
                            "enableLocalVoicePitchCallback+onOriginalPitch",
                            "$pitchInHz   $pitch  $totalCount"
                        )
                        on_OriginalPitch?.invoke(pitch,totalCount)
                    }

                    override fun onScore(
                        score: Double,
                        cumulativeScore: Double,
                        totalScore: Double
                    ) {
                        Log.d(
                            "enableLocalVoicePitchCallback+onScore",
                            "$pitchInHz   $score  $cumulativeScore $totalScore"
                        )
                        on_PitchonScore?.invoke(score,cumulativeScore,totalScore);
                    }
                })
                on_LocalVoicePitchInHz?.invoke(f.toInt());
            }

        }
    }
    var on_audiovolume_indication:((speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int)->Unit)? = null;

    /**
     * Fires only while isUser is true and a volume report contains at least one speaker.
     */
    var on_LocalVoicePitchInHz : ((pitch: Int)->Unit)? = null;
    var on_OriginalPitch : ((pitch: Float, totalCount: Int)->Unit)? = null;
    var on_PitchonScore : ((score: Double, cumulativeScore: Double, totalScore: Double)->Unit)? = null;

    override fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
        super.onAudioMixingStateChanged(state, errorCode)
        // Both properties receive the same state and error code, so two separate subscribers can
        // follow audio mixing without overwriting each other.
        on_audiomixing_statechanged?.invoke(state,errorCode);
        on_audio_statechanged?.invoke(state,errorCode);
    }
    var on_audiomixing_statechanged:((state: Int,errorCode: Int)->Unit)? = null;
    var on_audio_statechanged:((state: Int,errorCode: Int)->Unit)? = null;

    override fun onAudioEffectFinished(soundId: Int) {
        super.onAudioEffectFinished(soundId)
        // Passes on the sound id of the audio effect that finished, so a subscriber can tell which
        // effect ended.
        on_audioEffect_finished?.invoke(soundId)
    }
    var on_audioEffect_finished: ((soundID:Int)->Unit)? = null;

    override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
        super.onChannelMediaRelayStateChanged(state, code)
        // Relay state changes are logged before being forwarded, so they are recorded even when no
        // handler is set.
        CLogger.Info(LOGSTR("跨频道媒体流转发状态 回调---: $state -- $code"))
        on_ChannelMediaRelayStateChanged?.invoke(state, code)
    }
    var on_ChannelMediaRelayStateChanged: ((state:Int,code:Int)->Unit)? = null;

    override fun onChannelMediaRelayEvent(code: Int) {
        super.onChannelMediaRelayEvent(code)
        // As with the relay state, each relay event code is logged first and then forwarded to the
        // optional handler.
        CLogger.Info(LOGSTR("跨频道媒体流转发事件回调----:  $code"))
        on_ChannelMediaRelayEvent?.invoke(code);
    }
    var on_ChannelMediaRelayEvent: ((code:Int)->Unit)? = null;

}
