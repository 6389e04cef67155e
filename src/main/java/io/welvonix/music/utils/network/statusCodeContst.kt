/*
 * Holds the one success code, and a check that accepts exactly 200, so any other code, other 2xx
 * values included, is not ok.
 */
package io.welvonix.music.utils.network

/**
 * 状态码: the success code of the backend's ReturnData.code and of an HTTP answer.
 */
object statusCodeContst {
    const val SUCCESS = 200

    fun isOk(code: Int): Boolean = code == SUCCESS
}
