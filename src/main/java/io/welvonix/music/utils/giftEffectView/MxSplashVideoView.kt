/*
 * TextureView that owns at most one MediaPlayer. Each setVideo call goes through play, which
 * releases the previous player, builds a new one and starts it as soon as it is prepared. The
 * Surface comes from the TextureView callbacks and may arrive before or after the player, so both
 * play and onSurfaceTextureAvailable attach it. applyScale runs whenever the video or the view
 * changes size.
 */
package io.welvonix.music.utils.giftEffectView

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView

/**
 * 启动视频: plays one video from a file or from assets/ on a TextureView. Scale type 1 fills the
 * view (centre crop), 0 fits the whole video into it.
 */
class MxSplashVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    private val TAG = "MxSplashVideoView"
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var scaleType = 0
    private var onVideoEnded: (() -> Unit)? = null
    private var onError: MediaPlayer.OnErrorListener? = null
    private var onSeekComplete: MediaPlayer.OnSeekCompleteListener? = null

    init {
        surfaceTextureListener = this
    }

    val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    fun setScaleType(type: Int) {
        scaleType = type
    }

    fun setOnVideoEndedListener(listener: () -> Unit) {
        onVideoEnded = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener) {
        onError = listener
    }

    fun setOnSeekCompleteListener(listener: MediaPlayer.OnSeekCompleteListener) {
        onSeekComplete = listener
    }

    fun setVideoFromSD(path: String) {
        play(path) { it.setDataSource(path) }
    }

    fun setVideoFromAssets(name: String) {
        // The "assets/" label only names the source in the log. openFd needs the asset stored
        // uncompressed, and use closes the descriptor right after setDataSource.
        play("assets/$name") { mp ->
            context.assets.openFd(name).use { mp.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
        }
    }

    fun seekTo(msec: Int) {
        player?.seekTo(msec)
    }

    /** Stops and releases the player. */
    fun stop() {
        player?.let {
            // player is cleared first, so isPlaying and seekTo stop touching it. stop() can throw
            // IllegalStateException in states where it is not allowed, such as before prepare;
            // that exception is swallowed so release still runs.
            player = null
            try {
                it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
    }

    private fun play(source: String, setSource: (MediaPlayer) -> Unit) {
        stop()
        Log.d(TAG, "播放 $source")
        val mp = MediaPlayer()
        player = mp
        surface?.let { mp.setSurface(it) }
        mp.setOnPreparedListener { it.start() }
        mp.setOnCompletionListener { onVideoEnded?.invoke() }
        mp.setOnErrorListener { p, what, extra -> onError?.onError(p, what, extra) ?: false }
        mp.setOnSeekCompleteListener { onSeekComplete?.onSeekComplete(it) }
        mp.setOnVideoSizeChangedListener { _, w, h -> applyScale(w, h) }
        try {
            setSource(mp)
            mp.prepareAsync()
        } catch (e: Exception) {
            Log.d(TAG, "视频打开失败 $e")
            // A source that cannot be opened is reported through onError, with MEDIA_ERROR_UNKNOWN
            // as what and MEDIA_ERROR_IO as extra.
            onError?.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        }
    }

    private fun applyScale(videoW: Int, videoH: Int) {
        // A zero size means the video size is not known yet or the view is not laid out. A later
        // size change calls this again.
        if (videoW == 0 || videoH == 0 || width == 0 || height == 0) return
        val sx = width.toFloat() / videoW
        val sy = height.toFloat() / videoH
        val scale = if (scaleType == 1) maxOf(sx, sy) else minOf(sx, sy)
        val matrix = Matrix()
        // TextureView stretches the frame to fill the view, so this matrix undoes the stretch
        // around the centre. Example: view 1080x1920 and video 1920x1080 give sx 0.5625 and sy
        // 1.78. Type 1 takes 1.78, scaling x by 3.16 and y by 1, which crops the sides. Type 0
        // takes 0.5625, scaling x by 1 and y by 0.316, which leaves bars above and below.
        matrix.setScale(videoW * scale / width, videoH * scale / height, width / 2f, height / 2f)
        setTransform(matrix)
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
        surface = Surface(st)
        player?.setSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {
        player?.let { applyScale(it.videoWidth, it.videoHeight) }
    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the SurfaceTexture; the player has been
        // detached first.
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
}
