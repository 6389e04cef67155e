/*
 * Plays one audio source a chosen number of times through a single CustomMediaPlayer while holding
 * audio focus. play resets the player, loads the source and prepares it asynchronously; onPrepared
 * then calls start, which requests focus and starts playback. onCompletion counts cycle down and
 * restarts the player until it reaches zero. pause, stop, release and onError give up focus
 * through a CustomFocusManager that calls back into pause and resume when focus changes.
 */
package io.welvonix.music.utils.MediaPlayer

import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import io.welvonix.music.appliation.MyApplication
import java.io.IOException

class AudioPlayer : MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    private var fileName = ""
    /**
     * Number of plays still owed; with cycle 3, completions leave 2 and 1 (both restart) and then
     * 0 (playback ends).
     */
    private var cycle = 1
    private val TAG = "AudioPlayer"
    private var playingFlag = false
    var volume = 1f
    private var mediaPlayer: CustomMediaPlayer? = null
    private var focusManager: CustomFocusManager? = null

    var onCompletion: (() -> Unit)? = null

    // 缓冲更新时执行的动作，参数表示缓冲的百分比
    var onBufferingUpdate: ((Int) -> Unit)? = null

    /**
     * Renamed for the JVM so it does not clash with the setter generated for the onBufferingUpdate
     * property.
     */
    @JvmName("setOnBufferingUpdateAction")
    fun setOnBufferingUpdate(action: (Int) -> Unit) {
        onBufferingUpdate = action
    }

    init {
        // 1. 创建MediaPlayer对象
        mediaPlayer = CustomMediaPlayer()
//        2. 设置音频流的类型
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
//        3. 设置监听（可选）
        mediaPlayer?.setOnCompletionListener(this)
        // Because onPrepared calls start, every successful play begins playback without a separate
        // start call.
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnBufferingUpdateListener(this)
        mediaPlayer?.setOnErrorListener(this)
        // MyApplication.appContext must already be set when any instance is built; the manager
        // keeps this player to pause and resume it.
        focusManager = CustomFocusManager(MyApplication.appContext, this)
    }


    /**
     * 设置播放标志
     */
    fun setPlaying(isPlaying: Boolean) {
        playingFlag = isPlaying
    }

    /**
     * 检测是否正在播放
     *
     * @return
     */
    fun isPlaying(): Boolean {
        // Reads the underlying player's state, not playingFlag.
        return mediaPlayer?.isPlaying ?: false
    }

    /**
     * 获取播放器当前的状态
     *
     * @return
     */
    private val playerStatus: CustomMediaPlayer.MediaStatus
        get() = mediaPlayer?.state ?: CustomMediaPlayer.MediaStatus.STOPPED

    /**
     * 获取播放器
     *
     * @return
     */
    val player: CustomMediaPlayer?
        get() = mediaPlayer

    /**
     * 播放音乐
     *
     * @param dataSource
     */
    fun play(dataSource: String, cycle: Int) {
        this.cycle = cycle
        play(dataSource)

    }

    /**
     * 播放音乐
     *
     * @param dataSource
     */
    fun play(dataSource: String) {
        fileName = dataSource
        // reset returns the player to idle, which setDataSource needs, so the same instance can
        // load one source after another.
        mediaPlayer?.reset()

        // Only IOException is caught here; other exceptions from setDataSource or prepareAsync
        // reach the caller.
        try {
            //2、设置数据资源
            mediaPlayer?.setDataSource(dataSource)

            //3、准备播放
            mediaPlayer?.prepareAsync()

            //设置声音
            mediaPlayer?.setVolume(volume, volume)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(TAG, "该资源无法播放---- $dataSource")
        }

    }

    /**
     * 开启播放
     */
    fun start() {
        if (focusManager == null) {
            return
        }
        // Playback starts whether or not focus is granted.
        focusManager?.isAudioFocus()
        mediaPlayer?.start()
    }

    /**
     * 暂停播放
     */
    fun pause() {
        if (playerStatus == CustomMediaPlayer.MediaStatus.STARTED) {
            mediaPlayer?.pause()
            focusManager?.abandonAudioFocus()
        }
    }

    /**
     * 开始播放
     */
    fun resume() {
        if (playerStatus == CustomMediaPlayer.MediaStatus.PAUSED) {
            // Replays the file from its beginning, because play resets and prepares again; cycle
            // keeps its current value.
            play(fileName)
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        // Stop is only sent in these states; in any other state the call does nothing.
        if (playerStatus === CustomMediaPlayer.MediaStatus.STARTED ||
            playerStatus === CustomMediaPlayer.MediaStatus.PAUSED ||
            playerStatus === CustomMediaPlayer.MediaStatus.COMPLETED) {
            mediaPlayer?.stop()
            focusManager?.abandonAudioFocus()
        }
    }

    /**
     * 释放播放器资源
     */
    fun release() {
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer?.release()
        fileName = ""
        focusManager?.abandonAudioFocus()
    }
    /**
     * 设置音量 0-1
     */
    fun setAudioVolume(volume: Float) {
        // Stored so that CustomFocusManager can restore this level when focus comes back after
        // ducking.
        this.volume = volume
        mediaPlayer?.setVolume(volume, volume)
    }

    //播放结束的回调
    override fun onCompletion(mp: android.media.MediaPlayer) {
        cycle -= 1
        if(cycle > 0){
            //继续播放
            start()
        }
        // Runs after every completion, including ones that just restarted playback.
        onCompletion?.invoke()
    }

    //准备好播放的回调
    override fun onPrepared(mp: android.media.MediaPlayer) {
        //开始播放
        start()
    }

    //播放缓冲更新的回调
    override fun onBufferingUpdate(mp: android.media.MediaPlayer, percent: Int) {
        onBufferingUpdate?.invoke(percent)
    }

    //播放出错的回调
    override fun onError(mp: android.media.MediaPlayer, what: Int, extra: Int): Boolean {
        // The player is reused (the pool, the singleton), so it is reset, not released. Returning
        // false makes MediaPlayer also call onCompletion.
        mediaPlayer?.reset()
        focusManager?.abandonAudioFocus()
        return false
    }

    companion object {
        private var audioPlayerInstance: AudioPlayer? = null

        /**
         * The lazy singleton plays voice messages. Instances built with the constructor are
         * separate.
         */
        @Synchronized
        fun getInstance(): AudioPlayer {
            // Synchronized, so threads that race here still share one instance.
            if (audioPlayerInstance == null) {
                audioPlayerInstance = AudioPlayer()
            }

            return audioPlayerInstance!!
        }
    }

    fun AudioPlayeraisHELP(parsInfo: String,function: (Boolean)->Unit) {
        Log.d("AudioPlayer", parsInfo);
        Log.d("AudioPlayer", parsInfo);
        Log.d("AudioPlayer", parsInfo);
    }
}
