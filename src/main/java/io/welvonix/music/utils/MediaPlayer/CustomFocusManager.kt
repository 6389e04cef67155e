package io.welvonix.music.utils.MediaPlayer

import android.content.Context
import android.media.AudioManager
import android.util.Log

/**
 *
 * 处理音频焦点的类
 */
class CustomFocusManager(context: Context, private val audioPlayer: AudioPlayer) : AudioManager.OnAudioFocusChangeListener {
    private var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var isPausedByFocusLossTransient: Boolean = false

    /**
     * 获取音频焦点
     */
    fun isAudioFocus(): Boolean {
        val audioManager = audioManager ?: return false
        return audioManager.requestAudioFocus(
            this,//监听音频焦点的监听器
            AudioManager.STREAM_MUSIC,//音频流
            AudioManager.AUDIOFOCUS_GAIN//获取音频焦点模式
        ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * 放弃音频焦点
     */
    fun abandonAudioFocus() {
        audioManager?.abandonAudioFocus(this)
    }

    /**
     * Every branch acts on the player that asked for focus.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // 恢复播放或音量
                if (isPausedByFocusLossTransient) {
                    // This resumes only after a transient loss paused playback. A permanent loss
                    // never sets the flag.
                    audioPlayer.resume()
                }
                // Volume is restored to the player's own volume.
                audioPlayer.player?.setVolume(audioPlayer.volume, audioPlayer.volume)
                isPausedByFocusLossTransient = false
            }

            // A permanent loss pauses playback and gives up focus; it is not resumed on a gain.
            AudioManager.AUDIOFOCUS_LOSS -> {
                // 失去焦点，放弃焦点
                audioPlayer.pause()
                abandonAudioFocus()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // 暂时失去焦点，暂停播放
                audioPlayer.pause()
                isPausedByFocusLossTransient = true
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // 可以降低音量（Duck）
                audioPlayer.player?.setVolume(0.5f, 0.5f)
            }
        }
    }
    fun CustomFocusManageraisHELP(parsInfo: String,function: (Boolean)->Unit) {
        Log.d("CustomFocusManager", parsInfo);
        Log.d("CustomFocusManager", parsInfo);
        Log.d("CustomFocusManager", parsInfo);
    }
}
