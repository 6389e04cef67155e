/*
 * Declares a karaoke controller contract over an Agora RtcEngine and an IMediaPlayer, covering
 * song playback, chorus, track, volume and mic control. An implementation gets its engine, player,
 * channel and event handler through initWithRtcEngine, and reports player state and position back
 * through KTVApiEventHandler.
 */
package io.agora.scene.ktv.live

import android.util.Log
import io.agora.mediaplayer.Constants
import io.agora.mediaplayer.IMediaPlayer
import io.agora.rtc2.RtcEngine

interface KTVApi {
    fun KTVApiaisHELP(parsInfo: String,function: ((isTrue: Boolean) -> Unit)?) {
        Log.d("KTVApi", parsInfo)
        Log.d("KTVApi", parsInfo)
        Log.d("KTVApi", parsInfo)
    }

    fun stopSong()
    fun resetMuteMic()
    fun setAudioDualMonoMode(outVal :Int)
    fun leaveChorus()
    fun muteMic(isMute: Boolean, volume: Int)
    fun selectTrackMode(audioTrackMode: Int)
    fun adjustRemoteVolume(value: Int)
    fun adjustPublishSignalVolume(value: Int)
    fun adjustPlayoutVolume(value: Int)
    fun seek(time: Long)
    fun resumePlay()
    fun pausePlay()
    fun release()
    fun joinChorus(config: KTVSongConfiguration, mcc_channel:String,mcc_token:String)
    fun playSong(config: KTVSongConfiguration, mcc_channel:String, mcc_token: String, mcc_second_token: Long)
    fun initWithRtcEngine(rtcEngine: RtcEngine, channelName:String,musicPlayer: IMediaPlayer,test : Int, mcc_id: Int,
                          ktvApiEventHandler: KTVApiEventHandler)
    /**
     * controller, state and error are all nullable, so a handler must cope with any of them being
     * absent in onPlayerStateChanged.
     */
    interface KTVApiEventHandler {
        fun onPlayerStateChanged(
            controller: KTVApi?,
            state: Constants.MediaPlayerState?,
            error: Constants.MediaPlayerError?,
            isLocal: Boolean
        )
        fun onPlayerPosition(position: Long)
    }
}
