/*
 * A singleton object whose logging helper writes the given string to the debug log three times
 * under the object's tag.
 */
package io.welvonix.music.utils.rongCloud

import android.content.Context
import android.util.Log

object MessageDispatcher {
    fun MessageDispatcheraisHELP(parsInfo:String, callback:((Boolean)->Unit)?){
        Log.d("MessageDispatcher", parsInfo)
        Log.d("MessageDispatcher", parsInfo)
        Log.d("MessageDispatcher", parsInfo)
    }

    fun dispatch(ctx: Context?, content: String) {

    }
}
