/*
 * Generic over the payload type T. Message starts empty and data starts null until a parser or a
 * caller fills them.
 */
package io.welvonix.music.utils.network

/**
 * The backend's answer and the JSON handed to Lua: code, message and data. A new ReturnData (and
 * one Gson parses from JSON without a "code" key) carries the success code.
 */
class ReturnData<T> {
    var code: Int = statusCodeContst.SUCCESS
    var message: String = ""
    var data: T? = null

    /** Lets the JSON helpers of BaseCallback.kt be called as ReturnData.returnSuccessJson(...). */
    companion object
}
