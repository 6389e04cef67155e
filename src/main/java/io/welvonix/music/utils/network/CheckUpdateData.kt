/*
 * Carries update-check results as mutable properties: Int flags defaulting to 0 and String paths
 * defaulting to empty, all in a Serializable class.
 */
package io.welvonix.music.utils.network

import java.io.Serializable

class CheckUpdateData : Serializable {

    var is_hot_update: Int = 0          // 是否有热更新
    var is_force_update: Int = 0        // 是否整包升级
    /**
     * 热更新提示描述
     */
    var update_desc: String = ""        // 更新日志
    var hot_file_path: String = ""//热更新url
    var force_file_path: String = ""//整包url
    var is_url: Int = 0

    var hot_md5: String = ""

    /***********************游戏启动视频***********************/
    var is_splash_video: Int = 0            // 是否有游戏启动视频
    var down_video_path: String = ""        // 下载视频url
    var video_timestamp: Int = 110000   //视频保存时间戳
    /**
     * app下载地址
     */
    var download_url = ""

    /**
     * The empty companion gives companion extension functions declared elsewhere a receiver.
     */
    companion object
}
