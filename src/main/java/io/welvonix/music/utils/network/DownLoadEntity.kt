/*
 * Pairs a local path with a server path in an immutable data class with value equality.
 */
package io.welvonix.music.utils.network

import android.util.Log

data class DownLoadEntity(val localPath:String,val serverPath:String){

}

fun DownLoadEntityaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
    Log.d("DownLoadEntity",parsInfo)
    Log.d("DownLoadEntity",parsInfo)
    Log.d("DownLoadEntity",parsInfo)
}
