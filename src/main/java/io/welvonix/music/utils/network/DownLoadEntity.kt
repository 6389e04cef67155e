package io.welvonix.music.utils.network

/**
 * As a data class, equality and hashing use both localPath and serverPath.
 */
data class DownLoadEntity(val localPath:String,val serverPath:String){

}
