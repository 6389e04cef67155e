/*
 * Forwards audio events from an AudioPlayer or AudioRecorder to the Lua callback identified by
 * luaFunc, wrapping each payload with ReturnData.returnSuccessJson. Each method registers its
 * listener before starting playback or stopping the recording, and does nothing when the player or
 * recorder is null.
 */
package io.welvonix.music.utils.voice

import android.util.Log

import cn.belleren.tools.LuaLink

import io.welvonix.music.utils.MediaPlayer.AudioPlayer
import io.welvonix.music.utils.Recorder.AudioRecorder
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

class JsonTOJava {
    fun startPlayAudioAndListener(map: Map<String, Any>, audioPlayer: AudioPlayer?, luaFunc: Int) {
        // Throws if the map has no fileName or its value is not a String, even when audioPlayer is
        // null.
        val fileName = map["fileName"] as String
        audioPlayer?.setOnBufferingUpdate {
            LuaLink.invokeLua(luaFunc, 0,ReturnData.returnSuccessJson(it))
        }
        audioPlayer?.play(fileName)
    }
    fun stopRecord(map: Map<String, Any>, audioRecorder : AudioRecorder?, luaFunc: Int) {
        audioRecorder?.setOnCompletion {
            // 停止录音的回调
            LuaLink.onLuaResponse(luaFunc, 0,ReturnData.returnSuccessJson(it))
        }
        audioRecorder?.stopRecord()
    }

    fun JsonTOJavaaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("JsonTOJava", parsInfo)
        Log.d("JsonTOJava", parsInfo)
        Log.d("JsonTOJava", parsInfo)
    }
  }
