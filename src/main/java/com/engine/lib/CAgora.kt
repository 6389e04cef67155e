/*
 * Wraps the shared RtcEngine held by CAgoraEngine for voice rooms. It opens and closes the engine,
 * joins and leaves one channel, keeps mute state, sends data-stream messages, records audio,
 * applies voice effects and relays media across channels, and it passes pitch-scoring calls to
 * PitchView. All state lives in a nested Private that the first open creates, and every method
 * that reads d uses d!!, so open must run before any of them. Engine events reach the
 * CAgoraEngine.shared handlers that bind points at Private's nullable callbacks. The setters
 * change three audio flags in Private, and update_audio pushes those flags to the engine.
 */
package com.engine.lib

import android.text.TextUtils
import android.util.Log

import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.DataStreamConfig
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.IRtcEngineEventHandler.AudioVolumeInfo
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.internal.AudioRecordingConfiguration
import io.agora.rtc2.video.ChannelMediaInfo
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import io.welvonix.music.utils.agora.PitchView
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.ToolsUtils

class CAgora {

    //引擎
    var sAgora:RtcEngine? = null

    //数据流ID，-1 表示尚未创建
    var streamId: Int = -1

    /**
     * Holds the per-session state and the app callbacks. It is a nested class, not an inner one,
     * so the handlers installed by bind read and write only these fields. A callback left null
     * means its event is dropped after any logging.
     */
    class Private
    {
        // Set by join_channel before joining. The join-success handler compares against it, so
        // only the join this object asked for reaches callback_channeljoined. Both the leave
        // handler and close clear it.
        var user:CAgoraUser? = null
        // Passed as the first argument of joinChannel and replaced by set_token. reset() clears it
        // to "".
        var token:String  = ""
        // Read by open to choose the channel profile, and by set_role and set_roleNew, which
        // return early unless it equals BROADCASTING. To affect open, set it with set_profile
        // after the first open has created this object; the change then applies to the next open.
        var profile = Rtc.Profile.BROADCASTING      //默认直播模式
        var role    = Rtc.RoleType.AUDIENCE         //默认角色：观众
        var audio   = true                  //默认打开声音
        // Together with all_remoteaudio_muted, these are the wanted mute states; update_audio
        // pushes them to the engine. When audio is false, update_audio forces both to true, so
        // turning audio back on still leaves both streams muted until each one is cleared.
        var localaudio_muted        = false
        var all_remoteaudio_muted   = false
        var mFilePath = ""
        var streamId: Int = -1

        /*==========================================================================
        //  回调设置
        //========================================================================*/
        //更新频道options失败
        var callback_updateOptions                  : ((Int)->Unit)?        = null
        //频道连接成功
        var callback_channeljoined                  : ((Boolean)->Unit)?    = null
        //频道离开完成
        var callback_channelleaved                  : ((Boolean)->Unit)?    = null
        //角色切换完成
        var callback_setrole                        : ((Boolean)->Unit)?    = null
        //Token即将过期
        var callback_tokenexpired                   : (()->Unit)?           = null
        //指定用户加入频道
        var callback_onUserJoined                   : ((Int,Int)->Unit)?    = null
        //指定远端用户离开频道
        var callback_onUserOffline                  : ((Int,Int)->Unit)?    = null
        //说话人音量
        var callback_volumeindication               : ((AudioVolumeInfo,Int)->Unit)?    = null
        //收到StreamMessage
        var callback_onStreamMessage                : ((Int,Int,String)->Unit)?    = null
        //StreamMessage发送错误
        var callback_onStreamMessageError           : ((Int,Int,Int,Int,Int)->Unit)?    = null
        //本地音频状态改变
        var callback_onLocalAudioStateChanged        :((Int,Int)->Unit)?     = null
        //连接状态改变
        var callback_onConnectionStateChanged        :((Int,Int)->Unit)?     = null
        //远端用户音频状态改变
        var callback_onRemoteAudioStateChanged        :((Int,Int,Int,Int)->Unit)?     = null

        // 人声基音回调
        //@param voicePitch 人声基音频率，单位为赫兹，表示用户声音的高低。
        var callback_onLocalVoicePitch    : ((Int)->Unit)? = null
        //人声打分
        var callback_onPitchonScore    : ((Double,Double,Double)->Unit)? = null
        //原唱音高
        var callback_onOriginalPitch    : ((Float, Int)->Unit)? = null
        //相关音效播放完成后的回调
        var callback_audioEffectFinished    : ((Int)->Unit)? = null
        //开始录制
        var callback_onStartRecord    : ((result : Int)->Unit)? = null
        //停止录制
        var callback_onStopRecord    : ((result : Int)->Unit)? = null

        //本地音频播放时状态改变 回调
        var callback_onAudioMixingStateChanged: ((state: Int, reason: Int)->Unit)? = null
        //其他
        var callback_onPauseRecord    : ((result : Int)->Unit)? = null
        // Fired by startRecord with type 2; stopRecord fires the pause and cancel callbacks below
        // with types 3 and 2.
        var callback_onContinueRecord    : ((result : Int)->Unit)? = null
        var callback_onCancelRecord    : ((result : Int)->Unit)? = null
        //跨频道媒体流转发状态改变
        var onChannelMediaRelayStateChanged : ((state: Int, code: Int)->Unit)? = null
        //跨频道媒体流转发事件
        var onChannelMediaRelayEvent: ((code: Int)->Unit)? = null


        // Runs the first bind as soon as open constructs this object, so events from the engine
        // fetched right after already find these handlers.
        init{ bind() }
        fun bind(){
            // Assigns these handlers on the shared engine, replacing any handlers set before: when a
            // Private is constructed and on each later open, since close drops the engine and a new
            // one starts without handlers. Events reach the callbacks of the latest bind only.
            CAgoraEngine.shared.also({
                //频道加入成功
                it.on_joinchannel_success   = fun(channel: String?, uid: Int, elapsed: Int){
                    // Uses user!!, so a join-success event that arrives while no user is set
                    // throws instead of being ignored.
                    if(user!!.channelid == channel && user!!.agora_uid == uid){
                        CLogger.Info(LOGSTR("joinChannel 成功 "+channel+" "+uid))
                        callback_channeljoined?.invoke(true)
                    }else{
                        CLogger.Warn(LOGSTR("收到不是当前用户 joinChannel 的成功数据"))
                    }
                }
                //频道离开完成
                it.on_leavechannel          = fun(stats: IRtcEngineEventHandler.RtcStats?):Unit{
                    // After reset() sets audio to true and clears both mute flags, update_audio
                    // sends unmute for the local and remote streams. The engine therefore leaves
                    // the channel in the default audio state for the next join.
                    reset()
                    update_audio()
                    CLogger.Info(LOGSTR("leaveChannel 成功"))

                    // Clearing user here, rather than in leave_channel, makes in_channel() stay
                    // true until the engine confirms the leave.
                    user = null
                    callback_channelleaved?.invoke(true)
                }
                //角色切换完成
                it.on_clientrole_changed    = fun(oldRole:Int, newRole:Int){
                    CLogger.Info(LOGSTR("clientRoleChanged "+oldRole+" TO "+newRole))
                    // The callback gets whether the stored role already equals the new role, and
                    // the stored role is updated afterwards. set_role stores the role before
                    // calling the engine, so a change it started reports true. A change that did
                    // not go through set_role reports false, and role then takes the engine's
                    // value.
                    if(newRole == Rtc.RoleType.AUDIENCE){
                        callback_setrole?.invoke(role == Rtc.RoleType.AUDIENCE)
                        role = Rtc.RoleType.AUDIENCE
                    }else if(newRole == Rtc.RoleType.BROADCASTER){
                        callback_setrole?.invoke(role == Rtc.RoleType.BROADCASTER)
                        role = Rtc.RoleType.BROADCASTER
                    }
                }
                //Token即将过期回调
                it.on_token_expiring        = fun(token:String?){
                    CLogger.Info(LOGSTR("Token 即将过期"))
                    callback_tokenexpired?.invoke()
                }
                //指定用户加入频道
                it.on_user_joined           = fun(uid:Int, elapsed:Int):Unit{
                    callback_onUserJoined?.invoke(uid, elapsed)
                }
                //指定远端用户离开频道
                it.on_user_offline          = fun(uid:Int, reason:Int):Unit{
                    callback_onUserOffline?.invoke(uid, reason);
                }
                //说话的人的音量包括自己
                it.on_audiovolume_indication = fun(speakers:Array<out AudioVolumeInfo>?, totalVolume:Int){
                    // The engine may pass a null array; nothing is reported then.
                    if(speakers == null){return}
                    for(speaker in speakers){
                        // The SDK reports the local speaker with uid 0. That uid is replaced by
                        // the joined user's agora_uid so that the app sees one id per person. This
                        // needs a current user, or user!! throws.
                        if(speaker.uid == 0){speaker.uid = user!!.agora_uid}
                        callback_volumeindication?.invoke(speaker, totalVolume)
                    }
                }
                //收到StreamMessage
                it.on_StreamMessage         = fun(uid: Int,streamId: Int, data: String){
                    callback_onStreamMessage?.invoke(uid,streamId,data)
                }
                //StreamMessage发送错误
                it.on_StreamMessageError     = fun(uid: Int,streamId: Int,error:Int,
                                                   missed:Int,cached:Int){
                    callback_onStreamMessageError?.invoke(uid,streamId,error,missed,cached)
                }
                //本地音频状态改变
                it.on_LocalAudioStateChanged = fun(localaudiostats:Int,error:Int){
                    callback_onLocalAudioStateChanged?.invoke(localaudiostats,error)
                }

                it.on_ConnectionStateChanged = fun (state:Int,reason:Int){
                    callback_onConnectionStateChanged?.invoke(state,reason)
                }
                //远端用户音频状态改变
                it.on_RemoteAudioStateChanged = fun(uid:Int, state:Int, reason:Int,
                                                    elapsed:Int){
                    callback_onRemoteAudioStateChanged?.invoke(uid, state,
                        reason, elapsed)
                }
                //潜唱人声音高回调
                it.on_LocalVoicePitchInHz = fun(LocalVoicePitchInHz : Int){
                    callback_onLocalVoicePitch?.invoke(LocalVoicePitchInHz)
                }

                //返回原唱的音高
                it.on_OriginalPitch = fun(originalPitch : Float,current : Int){

                    callback_onOriginalPitch?.invoke(originalPitch, current)
                }

                //评分回调
                it.on_PitchonScore = fun(scoreMid: Double, score: Double, scoreTotal: Double){

                    callback_onPitchonScore?.invoke(scoreMid, score, scoreTotal)

                }

                //相关音效播放完成后的回调
                it.on_audioEffect_finished = fun(soundID: Int){
                    callback_audioEffectFinished?.invoke(soundID)
                }
                //本地音频播放时状态改变 回调
                it.on_audio_statechanged = fun(state: Int, reason: Int){
                    callback_onAudioMixingStateChanged?.invoke(state, reason)
                }
                //跨频道媒体流转发状态发生改变回调
                it.on_ChannelMediaRelayStateChanged = fun(state: Int, code: Int){
                    CLogger.Info(LOGSTR("跨频道媒体流转发状态发生改变回调: " + state +" --- " + code))
                    onChannelMediaRelayStateChanged?.invoke(state, code)
                }
                //跨频道媒体流转发事件回调
                it.on_ChannelMediaRelayEvent = fun(code: Int){
                    CLogger.Info(LOGSTR("跨频道媒体流转发事件回调:  " + code))
                    onChannelMediaRelayEvent?.invoke(code)
                }

            })
        }
        // Restores only the channel-level settings. profile, user, mFilePath and the handlers are
        // kept.
        fun reset(){
            token = ""
            role = Rtc.RoleType.AUDIENCE
            audio = true
            localaudio_muted = false
            all_remoteaudio_muted = false
        }
        //更新频道中的角色状态
        fun update_role(){
            // A role that is neither AUDIENCE nor BROADCASTER sends no setClientRole, but the
            // audio flags are still pushed.
            CAgoraEngine.shared.agora.also({
                if(role == Rtc.RoleType.AUDIENCE){
                    it.setClientRole(Rtc.RoleType.AUDIENCE)
                }else if(role == Rtc.RoleType.BROADCASTER){
                    it.setClientRole(Rtc.RoleType.BROADCASTER)
                }
                update_audio()
            })
        }

        // Two modes. When audio is off, each stream is muted once and its flag is set, so repeated
        // calls send nothing more. When audio is on, both flags are sent on every call. Example:
        // with audio true, localaudio_muted true and all_remoteaudio_muted false, the calls are
        // muteLocalAudioStream(true) and muteAllRemoteAudioStreams(false).
        fun update_audio(){
            //不开启音频给老子 全部静音
            Log.d("AgoraBridge  声音日志","update_audio: 1286")
            CAgoraEngine.shared.agora.also({
                if(!audio){
                    if(!localaudio_muted){
                        it.muteLocalAudioStream(true)
                        localaudio_muted = true
                        CLogger.Info(LOGSTR("取消发布本地音频流"))
                        Log.d("AgoraBridge  声音日志","update_audio: 1294 muteLocalAudioStream  "+true)
                    }
                    if(!all_remoteaudio_muted){
                        it.muteAllRemoteAudioStreams(true)
                        all_remoteaudio_muted = true
                        Log.d("AgoraBridge  声音日志","update_audio: 1300 muteAllRemoteAudioStreams  "+true)
                    }
                }else{
                    if(!localaudio_muted){
                        it.muteLocalAudioStream(false)
                        CLogger.Info(LOGSTR("恢复发布本地音频流"))
                        Log.d("AgoraBridge  声音日志","update_audio: 1305 muteLocalAudioStream  "+false)
                    }else{
                        it.muteLocalAudioStream(true)
                        CLogger.Info(LOGSTR("取消发布本地音频流"))
                        Log.d("AgoraBridge  声音日志","update_audio: 1310 muteLocalAudioStream  "+true)
                    }

                    if(!all_remoteaudio_muted){
                        it.muteAllRemoteAudioStreams(false)
                        Log.d("AgoraBridge  声音日志","update_audio: 1314 muteAllRemoteAudioStreams  "+false)
                    }else{
                        it.muteAllRemoteAudioStreams(true)
                        Log.d("AgoraBridge  声音日志","update_audio: 1317 muteAllRemoteAudioStreams  "+true)
                    }
                }
            })
        }
    }
    //兼容性函数直接用
    fun call(): Private {
        // Exposes the Private object so callers can set callbacks directly. It throws if open has
        // not run.
        return d!!
    }
    /**
     * Stays null until the first open. close keeps it, so the next open reuses its fields and
     * callbacks and only calls bind again.
     */
    private var d: Private? = null

    /**
     * Same as close(); nothing more is freed here.
     */
    fun free(){
        close()
    }

    fun get_profile():Int{return d!!.profile}
    fun set_profile(v:Int){d!!.profile=v}

    fun get_role():Int{return d!!.role}
    fun set_role(v:Int){
        // A repeated role sends nothing. This also keeps the role-changed callback from firing for
        // a role that did not change.
        if(v == d!!.role){return}
        // Roles only apply in the BROADCASTING profile. Under COMMUNICATION or GAME, open has
        // already fixed the role to BROADCASTER.
        if(d!!.profile != Rtc.Profile.BROADCASTING){return}

        // Stored before update_role calls setClientRole, so the role-changed handler sees the
        // match and reports true.
        d!!.role = v
        d!!.update_role()
    }
    /**
     * Same guards and role store as set_role, but the mute flags are not pushed to the engine
     * afterwards.
     */
    fun set_roleNew(v:Int){
        if(v == d!!.role){return}
        if(d!!.profile != Rtc.Profile.BROADCASTING){return}
        d!!.role = v
        CAgoraEngine.shared.agora.also({
            if(v == Rtc.RoleType.AUDIENCE){
                it.setClientRole(Rtc.RoleType.AUDIENCE)
            }else if(v == Rtc.RoleType.BROADCASTER){
                it.setClientRole(Rtc.RoleType.BROADCASTER)
            }
        })
    }

    fun open(appID:String, profile:Int?, scenario:Int?){
        //初始化
        Constants.agora_App_ID = appID
        Log.d("声网",appID+"00")
        // The first open creates Private, and its init binds the handlers. A later open, after
        // close has dropped the engine, only binds again.
        if(d == null){d = Private()}else{d!!.bind()}
        this.sAgora = CAgoraEngine.shared.agora.also({
            //设置频道的角色方式
            if(d!!.profile == Rtc.Profile.COMMUNICATION){
                it.setChannelProfile(Rtc.Profile.COMMUNICATION)
                d!!.role = Rtc.RoleType.BROADCASTER
            }else if(d!!.profile == Rtc.Profile.BROADCASTING){
                it.setChannelProfile(Rtc.Profile.BROADCASTING)

            }else if(d!!.profile == Rtc.Profile.GAME){
                it.setChannelProfile(Rtc.Profile.GAME)
                d!!.role = Rtc.RoleType.BROADCASTER
            }

            //是否传入音质参数，没有传入则使用默认值
            //@param profile：采样率、比特率、编码模式和声道数。 setAudioProfile 音质
            //@param scenario：语音应用场景
            if(profile!=null&&scenario!=null)
            {
                // Both values must be non-null to be used. If either one is null, both fall back
                // to MUSIC_HIGH_QUALITY with GAME_STREAMING.
                CLogger.Info(LOGSTR("profile-scenario有值$profile-$scenario"))
                it.setAudioProfile(profile, scenario)
            }
            else
            {
                CLogger.Info(LOGSTR("profile-scenario没有值"))
                it.setAudioProfile(Rtc.AudioProfile.MUSIC_HIGH_QUALITY,
                                Rtc.AudioScenario.GAME_STREAMING)
            }

        })
        // Applies the role chosen above and the current mute flags to the engine that was just set
        // up.
        d!!.update_role()
    }
    /**
     * Same fallback rule as open: a null in either argument selects the default pair.
     */
    fun setAudioProfile(profile: Int?, scenario: Int?) {
        CAgoraEngine.shared.agora.also {
            //是否传入音质参数，没有传入则使用默认值
            //@param profile：采样率、比特率、编码模式和声道数。 setAudioProfile 音质
            //@param scenario：语音应用场景
            if(profile==null||scenario==null)
            {
                CLogger.Info(LOGSTR("profile-scenario没有值"))
                it.setAudioProfile(Rtc.AudioProfile.MUSIC_HIGH_QUALITY, Rtc.AudioScenario.GAME_STREAMING)
            }
            else it.setAudioProfile(profile, scenario)

        }
    }

    fun close(){
        // Checks whether a shared engine exists. If none does, the call only warns, so closing
        // twice is harmless.
        if(!CAgoraEngine.is_shared()){
            CLogger.Warn(LOGSTR("尚未打开就尝试关闭"))
            return
        }
        //释放
        if(d!!.user!=null)
        {
            // leave_channel sends the leave request. user is then cleared here at once, without
            // waiting for the leave handler, because the engine is freed right after.
            leave_channel()
            d!!.user = null
        }
        d!!.reset()
        // Drops the shared engine. The next open must call bind again so that the new engine gets
        // handlers.
        CAgoraEngine.free_shared()

        CLogger.Info(LOGSTR("关闭"))
    }
    fun reset(){
        d!!.reset()
    }

    //加入频道
    fun join_channel(channelid:String, info:String, uid:Int){
        //1、加入频道
        var agora = CAgoraEngine.shared.agora
        // A join with the same uid while a user is set is refused with callback false. A different
        // uid replaces user without leaving the earlier channel first.
        if(d!!.user != null){
            if(d!!.user!!.agora_uid == uid){
                CLogger.Warn(LOGSTR("用户 "+uid+" 已经在处理频道动作 "+d!!.user!!.channelid+", 不能重复进入"))
                d!!.callback_channeljoined?.invoke(false)
                return
            }
        }
        // user is set before the join, so the success handler can match the channel and uid it
        // reports.
        d!!.user            = CAgoraUser()
        d!!.user!!.agora_uid   = uid
        d!!.user!!.info        = info
        d!!.user!!.channelid   = channelid
        // The options carry info as the token, while the token argument to joinChannel is the
        // stored token from set_token.
        var options = ChannelMediaOptions()
        options.token = info
        Log.i("AgoraBridge ","549  "+d!!.token.isNotEmpty()+"      990"+info.isNotEmpty())
        var err = agora.joinChannel(d!!.token, channelid, uid, options)
        // A nonzero result means the request was rejected at once. user is cleared so that
        // in_channel() is false, and the app gets false. A zero result only means the request was
        // accepted; success arrives later through the handler.
        if(err != 0){
            CLogger.Warn(LOGSTR("joinChannel 失败 "+err))
            d!!.user = null
            d!!.callback_channeljoined?.invoke(false)
        }
        // Runs even when the join failed. After reset, localaudio_muted is false, so this sets it
        // to true and sends muteLocalAudioStream(true). Users therefore start each join with their
        // own stream unpublished.
        mute_localaudio(true)
        // Sets the recording signal volume to 100 after every join attempt.
        adjustRecordingSignalVolume(100)
    }
    //更新频道options

    fun updateChannelMediaOptions(channelMediaOptions: ChannelMediaOptions)
    {
        CAgoraEngine.shared.agora.also {
            val result: Int = it.updateChannelMediaOptions(channelMediaOptions)
            // Only a nonzero result reaches the app; success is silent.
            if (result != 0) {
                CLogger.Warn(LOGSTR("updateChannelMediaOptions 失败 $result"))
                d!!.callback_updateOptions?.invoke(result)
            }

        }
    }
    //离开频道
    fun leave_channel():Unit{
        // With no user, the leave is reported as successful at once and no request is sent. This
        // early return also skips resetting streamId.
        if(d!!.user == null){
            d!!.callback_channelleaved?.invoke(true)
            return
        }
        var err = CAgoraEngine.shared.agora.leaveChannel()
        // On failure user is cleared here, because the leave handler will not run. On success user
        // stays set until that handler fires.
        if(err != 0){
            CLogger.Warn(LOGSTR("leaveChannel 失败 "+err))

            d!!.user = null
            d!!.callback_channelleaved?.invoke(false)
        }
        // Reset so that the next createDataStream makes a new stream for the next channel, instead
        // of reusing an id from the old one.
        streamId = -1

    }
    //set TOKEN
    fun get_token():String{return d!!.token}

    /**
     * The new token is stored even if renewToken fails. The failure is only logged, and the stored
     * value is still used by the next join_channel.
     */
    fun set_token(v:String):Unit{
        d!!.token = v
        //更新token
        if(CAgoraEngine.shared.agora.renewToken(v) != 0){
            CLogger.Alert(LOGSTR("更新Token失败"))
        }

    }

    /**
     * True from join_channel until a leave is confirmed or fails, or until close.
     */
    fun in_channel() : Boolean{
        return d!!.user != null
    }

    //获取当前网络连接状态
    fun getConnectionState()= CAgoraEngine.shared.agora.connectionState.also {

        // Logs the state and returns it unchanged through also.
        CLogger.Alert(LOGSTR("获取当前网络状态$it"))
    }

    fun enable_audio(v:Boolean){
        // Passing the current value sends nothing and logs nothing.
        if(d!!.audio == v){return}

        d!!.audio = v
        Log.d("AgoraBridge  声音日志","enableAudio: 504"+v)
        d!!.update_audio()
        CLogger.Info(LOGSTR("开关全局声音 "+v))
    }

    fun audio_enabled():Boolean{return d!!.audio}

    fun mic_enabled():Boolean{
        return true
    }
    //开启、关闭本地麦克风
    fun enable_mic(v:Boolean?){
        // A null argument changes nothing, so callers can pass an optional value straight through.
        CAgoraEngine.shared.agora.also({
            //开关本地麦
            if (v != null) {
                // This enables or disables local audio capture. It does not change
                // localaudio_muted, which controls only publishing of the stream.
                it.enableLocalAudio(v)
                Log.d("AgoraBridge  声音日志","enableLocalAudio: 658"+v)
                CLogger.Info(LOGSTR("开关本地麦 "+v))
            }
        })
    }



    fun localaudio_muted():Boolean{return d!!.localaudio_muted}


    fun mute_localaudio(v:Boolean){
        // Only a change of value reaches the engine, through update_audio. If audio is false, the
        // flag is forced back to true on that push.
        if(d!!.localaudio_muted == v){return}

        d!!.localaudio_muted = v
        Log.d("AgoraBridge  声音日志","mute_localaudio: 643"+v)
        d!!.update_audio()
        CLogger.Info(LOGSTR("静音本地声音 "+v))
    }
    fun mute_remoteaudio_all(v:Boolean){
        // Same pattern as mute_localaudio, for every remote stream.
        if(d!!.all_remoteaudio_muted == v){return}

        d!!.all_remoteaudio_muted = v
        d!!.update_audio()
        CLogger.Info(LOGSTR("静音所有远程声音 "+v))
    }
    fun all_remoteaudio_muted():Boolean{return d!!.all_remoteaudio_muted}



    //返回引擎接口
    fun getEng(): RtcEngine{
        // Returns the engine itself, so callers can use RtcEngine calls this class does not wrap.
        // Such calls can bypass the flags kept in Private.
        return CAgoraEngine.shared.agora
    }

    //发布\取消发布本地音频流
    fun mute_localAudioStream(v:Boolean){
        // Sends the mute straight to the engine and does not update localaudio_muted. A later
        // update_audio therefore sends the stored flag again.
        CAgoraEngine.shared.agora.also({
            //是否停止/发送本地音频流。
            it.muteLocalAudioStream(v)
            CLogger.Info(LOGSTR("是否取消发布本地音频流 "+v))
        })
    }
    /*
    * 静音指定远端用户
    *param uid 指定远端用户的 ID
    *param v
    *true `（禁止）`false`（（默认）取消禁止）
    */
    fun mute_remoteaudio(uid:Int, v:Boolean){
        // Per-user mutes are not tracked. A later update_audio that sends
        // muteAllRemoteAudioStreams may override them.
        CAgoraEngine.shared.agora.also({
            //静音/取消静音特定远端用户的音频流
            it.muteRemoteAudioStream(uid, v)
            CLogger.Info(LOGSTR("静音远程 "+uid+" 用户声音 "+v))
        })

    }

    //切换通话设备
    fun enable_speaker(b:Boolean){
        // Routes playback to the speakerphone when b is true; speaker_enabled reads the result
        // back.
        CAgoraEngine.shared.agora.also({
            //开启/关闭扬声器
            it.setEnableSpeakerphone(b)
        })
    }
    //切换音轨
    fun selectAudioTrack(audioIndex: Int)
    {
        // Passes the index straight to the engine and ignores the result.
        CAgoraEngine.shared.agora.also {
            it.selectAudioTrack(audioIndex)
        }

    }

    //开启说话人声音大小提示
    fun enable_volumeindication(interval:Boolean):Unit{
       CAgoraEngine.shared.agora.also {
           //该方法允许 SDK 定期向 App 反馈当前谁在说话以及说话者的音量。
           if(interval)
           {
               // The first argument is the report interval in milliseconds, here one report every
               // 1000 ms, which feeds on_audiovolume_indication.
               it.enableAudioVolumeIndication(1000, 3, true)
               CLogger.Info(LOGSTR("打开音量衡量器"))
           }
           else
           {
               // An interval of 0 turns volume reports off.
               it.enableAudioVolumeIndication(0, 3, true)
               CLogger.Info(LOGSTR("关闭音量衡量器"))
           }

       }
    }
    //调整录音音量
    fun adjustRecordingSignalVolume(v:Int):Unit{
        CAgoraEngine.shared.agora.also({
            //调整录音音量
            it.adjustRecordingSignalVolume(v)
        })
    }

    //打开本地麦并按间隔开启音量提示
    fun enable_LocalVoicePitchCallback(interval:Int):Unit{
        // Turns on local capture first, then passes interval straight to the engine. Passing 0
        // disables the reports.
        val agora = CAgoraEngine.shared.agora
        enable_mic(true)
        agora.enableAudioVolumeIndication(interval, 3, true)
    }

    //创建一个无序、不与音频同步的数据流并返回其ID
    fun getmstreamId(): Int {
        // Creates a new unordered stream on each call that is not synced with audio. The id is
        // only returned; streamId is not updated, so createDataStream does not use it.
        val agora = CAgoraEngine.shared.agora
        val config = DataStreamConfig()
        config.syncWithAudio = false
        config.ordered = false
        val createDataStream = agora.createDataStream(config)
        Log.d("AgoraBridge", "createDataStream " + createDataStream)
        return createDataStream
    }

    //首次发送时创建数据流，然后发送数据
    fun createDataStream(syncWithAudio: Boolean, ordered: Boolean, data: String) {
        val agora = CAgoraEngine.shared.agora
        val config = DataStreamConfig()
        // The config flags are used only when a stream is created. Later calls send on the
        // existing stream and ignore syncWithAudio and ordered until leave_channel sets streamId
        // back to -1. If creation fails, streamId stays negative, so the next call tries again.
        if (streamId < 0) {
            config.syncWithAudio = syncWithAudio
            config.ordered = ordered
            streamId = agora.createDataStream(config)
        }
        // Sends even when creation returned a negative id; the send result is only logged.
        sendStreamMessage(streamId, data)
        Log.d("StreamMessage ", "createDataStream")
    }

    fun sendStreamMessage(streamId: Int, data: String) {
        val agora = CAgoraEngine.shared.agora
        // Null or empty data is skipped without a send.
        if (!TextUtils.isEmpty(data)) {
            // Any exception from conversion or sending is swallowed, and the caller gets no error.
            try {
                val bs = ToolsUtils.utf8ToArray(data)
                Log.d("StreamMessage ",
                    "sendStreamMessage " + agora.sendStreamMessage(streamId, bs) + " " + streamId + "    " + bs)
            } catch (e: Exception) {
                //发送失败时忽略
            }
        }
    }

    //打分相关，转交给 PitchView
    fun hasLrc(): Boolean {
        // Without a PitchView instance this returns false. The setters below then do nothing, and
        // the getters return null.
        return PitchView.getInstance()?.hasLrc() ?: false
    }

    fun resetPitch() {
        PitchView.getInstance()?.resetPitch()
    }

    fun setmInitialScore(pitchInitialScore: Float) {
        PitchView.getInstance()?.setmInitialScore(pitchInitialScore)
    }

    fun setminimumScorePerTone(minimumScore: Float) {
        PitchView.getInstance()?.setminimumScorePerTone(minimumScore)
    }

    fun updateTime(time: Long) {
        PitchView.getInstance()?.updateTime(time)
    }

    fun loadLrcFromUrl(lrcUrl: String) {
        PitchView.getInstance()?.let {
            it.loadLrcFromUrl(lrcUrl)
            Log.d("enableLocalVoicePitchCallback,loadLrcFromUrl", " " + lrcUrl)
        }
    }

    fun setUseLocalVoicePitchInHz(isuser: Boolean) {
        // Sets a flag on the shared engine object. It is lost when close frees that object, so it
        // must be set again after each open.
        CAgoraEngine.shared.isUser = isuser
    }

    fun setScoreCompensationOffset(offset: Float) {
        PitchView.getInstance()?.setScoreCompensationOffset(offset)
    }

    fun setScorePerSentence(score: Int) {
        PitchView.getInstance()?.setScorePerSentence(score)
    }

    fun setScoreLevel(level: Float) {
        PitchView.getInstance()?.setScoreLevel(level)
    }

    fun getScoreLevel(): Float? {
        return PitchView.getInstance()?.getScoreLevel()
    }

    fun getScorePerSentence(): Int? {
        return PitchView.getInstance()?.getScorePerSentence()
    }

    fun getScoreCompensationOffset(): Float? {
        return PitchView.getInstance()?.getScoreCompensationOffset()
    }

    //双声道混音模式：1 左声道，2 右声道，3 混合，其他 自动
    fun setAudioMixingDualMonoMode(mode: Int) {
        val agora = CAgoraEngine.shared.agora
        // Example: mode 2 gives the right channel. Values such as 0 or 7 give AUTO.
        val monoMode = when (mode) {
            1 -> io.agora.rtc2.Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_L
            2 -> io.agora.rtc2.Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_R
            3 -> io.agora.rtc2.Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_MIX
            else -> io.agora.rtc2.Constants.AudioMixingDualMonoMode.AUDIO_MIXING_DUAL_MONO_AUTO
        }
        agora.setAudioMixingDualMonoMode(monoMode)
    }


    /**
     * type selects which callback receives the engine result: 1 gives start and 2 gives continue.
     * Any other type starts recording with no callback.
     */
    fun startRecord(filePath : String?, type: Int):Unit{
        var options: AudioRecordingConfiguration = AudioRecordingConfiguration().also {
            //传入文件录制的路径
            it.filePath = filePath
            // The path is kept for get_mFilePath. A null path becomes the text "null" through
            // toString().
            d!!.mFilePath = filePath.toString()
            //设置音质
            it.quality = 1
            //设置录音内容选项
            it.fileRecordOption = 1
            it.sampleRate = 32000   //设置录制采集信号的采样率
            it.recordingChannel = 1 //设置录制声道数

        }
        //开启录音
        val result = CAgoraEngine.shared.agora.startAudioRecording(options)

        if (type == 1) {
            d!!.callback_onStartRecord?.invoke(result)
        }
        else if (type == 2) {
            d!!.callback_onContinueRecord?.invoke(result)
        }
        Log.i("AgoraBridge","616 startRecord $result")

    }
    /**
     * The same engine stop runs for every type. type chooses the callback: 1 for stop, 2 for
     * cancel, 3 for pause. Other values fire none.
     */
    fun stopRecord(type:Int):Unit{
        val result = CAgoraEngine.shared.agora.stopAudioRecording()
        when (type) {
            1 -> d!!.callback_onStopRecord?.invoke(result)
            2 -> d!!.callback_onCancelRecord?.invoke(result)
            3 -> d!!.callback_onPauseRecord?.invoke(result)
        }

        Log.i("AgoraBridge","625stopRecord$result")
    }

    fun cancelRecord():Unit
    {
        // Clears only the stored path; it does not stop a recording that is still running.
        d!!.mFilePath = ""

    }
    //获取音频文件路径
    fun get_mFilePath():String{return d!!.mFilePath}

    //设置耳返音量
    fun setInEarMonitoringVolume(v: Int) {
        // Passes v straight to the engine and ignores the result.
        CAgoraEngine.shared.agora.setInEarMonitoringVolume(v)
    }

    //开启/关闭耳返
    fun enable_earMonitoring(b: Boolean)
    {
        CAgoraEngine.shared.agora.also {
            // b turns in-ear monitoring on or off; the second argument is passed unchanged.
            it.enableInEarMonitoring(b, 2)
        }
    }

    //通过Parameter设置Engine
    fun setParameters(param: String)
    {
        CAgoraEngine.shared.agora.also {
            it.setParameters(param)
        }
    }


    //读取当前扬声器的启用状态
    fun speaker_enabled(): Boolean {
        // Reads the live engine state rather than a stored copy of the value passed to
        // enable_speaker.
        return CAgoraEngine.shared.agora.isSpeakerphoneEnabled()
    }

    //设置预设的人声音效
    fun setAudioEffectPreset(preset: Int)
    {
        CAgoraEngine.shared.agora.also {
            val result = it.setAudioEffectPreset(preset)
            // A nonzero result is only logged; the caller gets no feedback. The effect setters
            // below follow the same pattern.
            if (result!= 0)
            {
                CLogger.Info(LOGSTR("预设的人声音效失败!  setAudioEffectPreset $result  $preset"))
            }
        }
    }
    //设置预设的变声效果
    fun setVoiceConversionPreset(preset: Int)
    {
        CAgoraEngine.shared.agora.also {
            val result = it.setVoiceConversionPreset(preset)
            if (result != 0)
            {

                CLogger.Info(LOGSTR("预设的人声音效失败!  setVoiceConversionPreset $result  $preset"))
            }
        }
    }
    //设置自定义语音音效参数。

    fun setAudioEffectParameters(preset: Int, param1: Int, param2: Int)
    {
        CAgoraEngine.shared.agora.also {
            val result = it.setAudioEffectParameters(preset, param1, param2)
            if (result != 0)
            {
                CLogger.Info(LOGSTR("自定义音效失败!  setAudioEffectParameters $result  $preset $param1 $param2"))
            }
        }
    }
    //设置美声参数
    fun setVoiceBeautifierParameters(preset: Int,param1: Int,param2: Int)
    {
        CAgoraEngine.shared.agora.also {
            val result = it.setVoiceBeautifierParameters(preset, param1, param2)
            if (result != 0)
            {
                CLogger.Info(LOGSTR("预设的人声音效失败!  setVoiceBeautifierParameters $result  $preset $param1 $param2"))
            }
        }
    }
    //预设的美声
    fun setVoiceBeautifierPreset(preset: Int)
    {

        CAgoraEngine.shared.agora.also {
            val result = it.setVoiceBeautifierPreset(preset)
            if (result != 0)
            {
                CLogger.Info(LOGSTR("预设的美声音效失败!  setVoiceBeautifierPreset $result  $preset"))
            }
        }
    }
    //开始跨频道媒体流转发
    fun startChannelMediaRelay(
        currentCName : String,
        destCName : String,
        currentToken : String,
        destToken : String,
        currentUid : Int)
    {
        //source 房间
        CLogger.Info(LOGSTR("开始跨频道媒体流转发参数 -------------------------------------------"))
        CLogger.Info(LOGSTR("A频道名称是： $currentCName,  uid： $currentUid"))
        CLogger.Info(LOGSTR("B频道名称是： $destCName,  uid： xxx"))
        CLogger.Info(LOGSTR("A发起跨直播间连麦时的token信息："))
        CLogger.Info(LOGSTR("srcInfo token:  " + currentToken.isNotEmpty()))
        CLogger.Info(LOGSTR("destinfo token: " + destToken.isNotEmpty()))
        CLogger.Info(LOGSTR("开始跨频道媒体流转发参数 -------------------------------------------"))
        // The source entry uses uid 0, while the destination entry carries currentUid.
        val srcInfo = ChannelMediaInfo(
            currentCName,
            currentToken,
            0
        )

        //dest 房间
        val destInfo = ChannelMediaInfo(
            destCName,
            destToken,
            currentUid
        )
        val configuration = ChannelMediaRelayConfiguration().also {
            it.setSrcChannelInfo(srcInfo)
            // The destination is keyed by destCName, so this configuration relays to exactly one
            // channel.
            it.setDestChannelInfo(destCName, destInfo)
        }

        CAgoraEngine.shared.agora.also {
            // A failure is only logged. State changes arrive later through
            // onChannelMediaRelayStateChanged and onChannelMediaRelayEvent.
            val result = it.startChannelMediaRelay(configuration)
            if (result != 0)
            {
                CLogger.Info(LOGSTR("开始跨频道媒体流转发失败 ---"))
            }
        }
    }

    /**
     * The engine result is ignored, and the outcome arrives through the relay callbacks.
     */
    fun stopChannelMediaRelay()
    {

        //停止跨频道媒体流转发
        CAgoraEngine.shared.agora.also {
            it.stopChannelMediaRelay()
        }
    }

    /**
     * Builds the same source and destination entries as startChannelMediaRelay, for a relay that
     * is already running.
     */
    fun updateChannelMediaRelay(currentCName : String,
                                destCName : String,
                                currentToken : String,
                                destToken : String,
                                currentUid : Int)
    {
        val srcInfo = ChannelMediaInfo(
            currentCName,
            currentToken,
            0
        )

        //dest 房间
        val destInfo = ChannelMediaInfo(
            destCName,
            destToken,
            currentUid
        )
        val configuration = ChannelMediaRelayConfiguration().also {
            it.setSrcChannelInfo(srcInfo)
            it.setDestChannelInfo(destCName, destInfo)
        }

        // Unlike startChannelMediaRelay, the result is neither checked nor logged.
        CAgoraEngine.shared.agora.also {
            it.updateChannelMediaRelay(configuration)
        }

    }

}
