/*
 * Names video-cache files after the last path segment of the source URL, falling back to the whole
 * URL, or an empty string when it is null.
 */
package io.welvonix.music.utils.tool

import android.net.Uri
import android.util.Log

import com.danikula.videocache.file.FileNameGenerator

class CacheFileNameGenerator : FileNameGenerator {
    /**
     * Example: ".../v/a.mp4?x=1" gives "a.mp4", so URLs differing only in query or directory share
     * one file.
     */
    override fun generate(url: String?): String {
        val uri = Uri.parse(url)
        val pathSegments = uri.pathSegments
        return if (pathSegments != null && pathSegments.isNotEmpty()) {
        pathSegments.last()
    } else {
        url ?: ""
    }
}
    fun CacheFileNameGeneratoraisHELP(parsInfo:String,function:(ok:Boolean)->Unit){
    Log.d("CacheFileNameGenerator",parsInfo)
    Log.d("CacheFileNameGenerator",parsInfo)
    Log.d("CacheFileNameGenerator",parsInfo)
}
}
