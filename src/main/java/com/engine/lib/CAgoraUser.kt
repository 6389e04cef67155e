/*
 * Mutable holder whose fields start as 0 and empty strings.
 */
package com.engine.lib

/**
 * 当前加入频道的用户：声网 uid、加入时带的信息（token）和频道名。
 */
class CAgoraUser {
    var agora_uid: Int = 0
    var info: String = ""
    var channelid: String = ""
}
