/*
 * toastShow shows a toast on the application context, LENGTH_LONG by default. It tries on the
 * calling thread first. When that throws, it gives the thread a Looper and tries once more, and a
 * second failure propagates to the caller.
 */
package io.welvonix.music.utils.tool

import android.os.Looper
import android.util.Log
import android.widget.Toast

import io.welvonix.music.appliation.MyApplication

/**
 * File description: Toast 框架
 */
 fun toastShow(message: String,duration :Int= Toast.LENGTH_LONG) {
    // Empty messages are dropped without showing anything.
    if (message.length==0){
        return
    }
    // Built once as a lambda, so the first try and the retry show exactly the same toast.
    val function: () -> Unit = {
        Toast.makeText(MyApplication.appContext, message, duration).show()
    }
    // makeText throws on a thread without a Looper, so the retry prepares one first.
    // Looper.prepare itself throws if the thread already has one.
    try {
        function()
    }catch (e:java.lang.RuntimeException){
        // 非 Looper 线程时先准备 Looper 再重试
        Looper.prepare()
        function()
    }
    fun ToastExtendaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("ToastExtend", parsInfo)
        Log.d("ToastExtend", parsInfo)
        Log.d("ToastExtend", parsInfo)
    }

}
