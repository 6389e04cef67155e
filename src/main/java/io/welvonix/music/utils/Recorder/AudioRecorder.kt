/*
 * Wraps MediaRecorder for one microphone recording at a time into an AAC (ADTS) file. The recorder
 * field is non-null only between startRecord and stopRecord, and stopRecord is the step that
 * reports the file.
 */
package io.welvonix.music.utils.Recorder

import android.media.MediaRecorder
import android.util.Log

/**
 * 录音：startRecord 把麦克风录成 AAC 文件，stopRecord 结束录音并把文件路径交给完成回调。
 */
class AudioRecorder {
    private val TAG = "AudioRecorder"
    private var recorder: MediaRecorder? = null
    private var filePath = ""
    private var onCompletion: ((String) -> Unit)? = null

    // 录音完成时执行的动作，参数是录好的文件路径
    fun setOnCompletion(onCompletion: (String) -> Unit) {
        this.onCompletion = onCompletion
    }

    fun startRecord(filePath: String) {
        this.filePath = filePath
        // MediaRecorder requires this order: source, then output format, then encoder and output
        // file, then prepare before start. Any other order throws IllegalStateException.
        recorder = MediaRecorder().also {
            it.setAudioSource(MediaRecorder.AudioSource.MIC)
            it.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            it.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            it.setOutputFile(filePath)
            it.prepare()
            it.start()
        }
        Log.d(TAG, "开始录音 $filePath")
    }

    // 没有在录音时什么也不做
    fun stopRecord() {
        val recorder = recorder ?: return
        recorder.stop()
        recorder.release()
        this.recorder = null
        Log.d(TAG, "停止录音 $filePath")
        onCompletion?.invoke(filePath)
    }
}
