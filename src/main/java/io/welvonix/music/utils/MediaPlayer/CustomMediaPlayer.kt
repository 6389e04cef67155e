/*
 * MediaPlayer subclass whose state field follows the player's lifecycle. Each overridden call sets
 * state only after super returns, so a call that throws leaves state unchanged. PREPARED,
 * COMPLETED and ERROR are set by wrappers around the listeners, before the caller's own listener
 * runs.
 */
package io.welvonix.music.utils.MediaPlayer

import android.media.MediaPlayer

/**
 * 记录自身状态的 MediaPlayer：每个改变状态的调用和回调都会更新 state，AudioPlayer 据此决定能否暂停、恢复、停止。
 */
class CustomMediaPlayer : MediaPlayer() {

    enum class MediaStatus { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, END }

    var state = MediaStatus.IDLE
        private set

    override fun reset() {
        super.reset()
        state = MediaStatus.IDLE
    }

    override fun setDataSource(path: String) {
        super.setDataSource(path)
        state = MediaStatus.INITIALIZED
    }

    override fun prepareAsync() {
        super.prepareAsync()
        state = MediaStatus.PREPARING
    }

    override fun start() {
        super.start()
        state = MediaStatus.STARTED
    }

    override fun pause() {
        super.pause()
        state = MediaStatus.PAUSED
    }

    override fun stop() {
        super.stop()
        state = MediaStatus.STOPPED
    }

    override fun release() {
        super.release()
        state = MediaStatus.END
    }

    /**
     * A wrapper is installed even for a null listener, so state still reaches PREPARED. If this
     * setter is never called, state never becomes PREPARED.
     */
    override fun setOnPreparedListener(listener: OnPreparedListener?) {
        super.setOnPreparedListener {
            state = MediaStatus.PREPARED
            listener?.onPrepared(it)
        }
    }

    override fun setOnCompletionListener(listener: OnCompletionListener?) {
        super.setOnCompletionListener {
            state = MediaStatus.COMPLETED
            listener?.onCompletion(it)
        }
    }

    override fun setOnErrorListener(listener: OnErrorListener?) {
        super.setOnErrorListener { mp, what, extra ->
            state = MediaStatus.ERROR
            // With no listener this returns false. MediaPlayer then goes on to the completion
            // callback, so if a completion listener was set, state ends as COMPLETED rather than
            // ERROR.
            listener?.onError(mp, what, extra) ?: false
        }
    }
}
