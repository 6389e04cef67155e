/*
 * Thin logging helpers that pass messages straight to android.util.Log without filtering.
 */
package com.engine.lib

import android.util.Log

/**
 * 声网封装的日志：按级别写入 logcat，标签 "CAgora"。Alert 与 Error 同为错误级，Critical 为最高级。
 */
object CLogger {
    private const val TAG = "CAgora"

    fun Info(msg: String) { Log.i(TAG, msg) }
    fun Warn(msg: String) { Log.w(TAG, msg) }
    fun Error(msg: String) { Log.e(TAG, msg) }
    fun Alert(msg: String) { Log.e(TAG, "[ALERT] $msg") }
    fun Critical(msg: String) { Log.println(Log.ASSERT, TAG, msg) }
}

/**
 * 给日志加上调用处的文件名和行号，例如 "[CAgora.kt:420] leaveChannel 成功"。
 */
fun LOGSTR(msg: String): String {
    // Frame 0 is LOGSTR itself, so frame 1 is its caller; a shorter trace returns msg unchanged.
    val caller = Throwable().stackTrace.getOrNull(1) ?: return msg
    return "[${caller.fileName}:${caller.lineNumber}] $msg"
}
