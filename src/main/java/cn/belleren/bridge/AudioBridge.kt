/*
 * Dispatches Lua audio commands by funName. Effect commands are keyed by the "file" string, so
 * pause, resume, setVolume and stop reach the effect started with that same path. Recording begins
 * on the shared audioRecorder and ends through JsonTOJava.stopRecord, which receives the whole
 * map, that recorder and luaFunc and does its own answering.
 */
package cn.belleren.bridge

import android.util.Log
import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.MediaPlayer.AudioPlayer
import io.welvonix.music.utils.MediaPlayer.SoundPlayer
import io.welvonix.music.utils.Recorder.AudioRecorder
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson
import io.welvonix.music.utils.voice.JsonTOJava

/**
 * 游戏音效与语音消息：音效由一个 SoundPlayer 按文件播放，语音消息由 AudioPlayer 播放、AudioRecorder 录制。
 */
object AudioBridge {

    private val TAG = "AudioBridge"
    internal val soundPlayer = SoundPlayer()
    /**
     * One recorder for the process, so stopRecord reaches the recording that startRecord began.
     */
    private val audioRecorder = AudioRecorder()

    fun parseFun(map: Map<String, Any>, luaFunc: Int) {
        val funName = map["funName"] as String
        Log.d(TAG, "parseFun: $funName")
        // Only getAllVolume, stopRecord and startPlayAudioAndListener answer luaFunc, and unknown
        // names do nothing. play's cycle defaults to 1 when it is absent or not a number, and 2.7
        // becomes 2.
        when (funName) {
            "play" -> soundPlayer.play(map["file"] as String, (map["cycle"] as? Double)?.toInt() ?: 1)
            "stop" -> soundPlayer.stop(map["file"] as String)
            "pause" -> soundPlayer.pause(map["file"] as String)
            "continued" -> soundPlayer.continued(map["file"] as String)
            "resume" -> soundPlayer.resume(map["file"] as String)
            "setVolume" -> soundPlayer.setVolume(map["file"] as String, (map["volume"] as Double).toFloat())
            "setAllVolume" -> soundPlayer.setAllVolume((map["volume"] as Double).toFloat())
            "getAllVolume" -> LuaLink.onLuaResponse(luaFunc, 0, ReturnData.returnSuccessJson(soundPlayer.getAllVolume()))
            "stopAll" -> soundPlayer.stopAll()
            "startRecord" -> audioRecorder.startRecord(map["filePath"] as String)
            "stopRecord" -> JsonTOJava().stopRecord(map, audioRecorder, luaFunc)
            "startPlayAudioAndListener" -> JsonTOJava().startPlayAudioAndListener(map, AudioPlayer.getInstance(), luaFunc)
        }
    }
}
