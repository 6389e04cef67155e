/*
 * Singleton that stacks gift animations in one overlay FrameLayout. generateMxVideoView must run
 * first, because play fails at once when there is no layer. Each effect is a box with a VideoView
 * at child 0 plus head ImageViews, tagged with its file path. stop matches on that tag, and remove
 * tears the box down. players maps each prepared VideoView to its MediaPlayer, so setVolume can
 * reach effects that are already playing.
 */
package io.welvonix.music.utils.giftEffectView

import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import java.io.File
import java.net.URL

/**
 * Gift effects: each plays its video file in a box at x/y (px) of w*h px, with the users' heads on
 * it, in a layer over the game (AppActivity.mFrameLayout). Apart from setVolume and dpTopx, its
 * calls run on the UI thread.
 */
object GiftEffect {
    private var gameLayout: FrameLayout? = null
    private var layer: FrameLayout? = null
    private var volume = 1f
    private val players = HashMap<VideoView, MediaPlayer>()

    /**
     * Makes the effects' layer for the game's layout; it is put over the game when the first effect
     * plays, on the UI thread.
     */
    fun generateMxVideoView(frameLayout: FrameLayout) {
        // The layer is kept when the same layout is given again. A different layout gets a fresh
        // layer that is not yet attached.
        if (layer == null || gameLayout !== frameLayout) {
            gameLayout = frameLayout
            layer = FrameLayout(frameLayout.context)
        }
    }

    fun playVideoEffect(filePath: String, volume: Float?, x: Float, y: Float, w: Int, h: Int, success: () -> Unit, failure: () -> Unit) =
        play(filePath, volume, x, y, w, h, emptyList<Any>(), success, failure)

    /** One head, the first of userInfos, in the middle of the upper third. */
    fun playVideoEffctWithUserHeads(filePath: String, volume: Float?, x: Float, y: Float, w: Int, h: Int, userInfos: ArrayList<*>?, success: () -> Unit, failure: () -> Unit) =
        play(filePath, volume, x, y, w, h, userInfos.orEmpty().take(1), success, failure)

    /** Two heads, the first two of userInfos, left and right in the upper third. */
    fun playVideoEffctWithDoubleUserHeads(filePath: String, volume: Float?, x: Float, y: Float, w: Int, h: Int, userInfos: ArrayList<*>?, success: () -> Unit, failure: () -> Unit) =
        play(filePath, volume, x, y, w, h, userInfos.orEmpty().take(2), success, failure)

    private fun play(filePath: String, volume: Float?, x: Float, y: Float, w: Int, h: Int, users: List<Any?>, success: () -> Unit, failure: () -> Unit) {
        val layer = layer ?: return failure()
        if (layer.parent == null) {
            gameLayout?.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val box = FrameLayout(layer.context)
        // stop(filePath) uses this tag as its key, and several boxes may share it.
        box.tag = filePath
        box.x = x
        box.y = y
        val video = VideoView(layer.context)
        // Puts this SurfaceView in the media-overlay layer, so it is drawn above an ordinary media
        // surface beneath it.
        video.setZOrderMediaOverlay(true)
        box.addView(video, FrameLayout.LayoutParams(w, h))
        users.forEachIndexed { i, it ->
            val user = Gson().fromJson(Gson().toJson(it), UserInfo::class.java)
            val size = w / 5
            val head = ImageView(layer.context)
            // Example with w 500: size is 100. One head sits at x 200. Two heads sit at x 75 and
            // 325, centred on a quarter and three quarters of the width. y centres each head on a
            // third of the height.
            head.x = (if (users.size == 1) w / 2f else w * (1 + 2 * i) / 4f) - size / 2f
            head.y = h / 3f - size / 2f
            box.addView(head, FrameLayout.LayoutParams(size, size))
            loadHead(user.avatar, head)
        }
        layer.addView(box, FrameLayout.LayoutParams(w, h))
        // Only prepared players are tracked. A null volume falls back to the shared default as it
        // is at this moment.
        video.setOnPreparedListener {
            players[video] = it
            val v = volume ?: this.volume
            it.setVolume(v, v)
        }
        video.setOnCompletionListener {
            remove(box)
            success()
        }
        video.setOnErrorListener { _, _, _ ->
            remove(box)
            failure()
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }
        video.setVideoPath(filePath)
        video.start()
    }

    private fun loadHead(avatar: String?, head: ImageView) {
        if (avatar.isNullOrEmpty()) return
        ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<android.graphics.Bitmap?>() {
            override fun doInBackground() =
                (if (File(avatar).exists()) File(avatar).inputStream() else URL(avatar).openStream()).use { BitmapFactory.decodeStream(it) }

            override fun onSuccess(result: android.graphics.Bitmap?) = head.setImageBitmap(result)
        })
    }

    private fun remove(box: FrameLayout) {
        // Child 0 is always the VideoView, because play adds it before any head.
        val video = box.getChildAt(0) as VideoView
        players.remove(video)
        video.stopPlayback()
        layer?.removeView(box)
    }

    /** Stops every effect playing filePath, then calls done. */
    fun stop(filePath: String, done: () -> Unit) {
        // The children are first copied into a list, so removing boxes does not shift the indexes
        // still to be visited.
        layer?.let { layer ->
            (0 until layer.childCount).map { layer.getChildAt(it) as FrameLayout }.filter { it.tag == filePath }.forEach { remove(it) }
        }
        // done runs even when nothing matched or there is no layer.
        done()
    }

    fun stopAll() {
        layer?.let { layer ->
            (0 until layer.childCount).map { layer.getChildAt(it) as FrameLayout }.forEach { remove(it) }
        }
    }

    /** The volume of the effects playing now and of those to come that bring none of their own. */
    fun setVolume(volume: Float) {
        this.volume = volume
        // The players are touched on the UI thread, which is also where players is filled.
        ThreadUtils.runOnUiThread { players.values.forEach { it.setVolume(volume, volume) } }
    }

    fun dpTopx(dp: Int): Int = SizeUtils.dp2px(dp.toFloat())
}
