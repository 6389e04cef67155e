/*
 * Two upload helpers. uploadHeaderPhoto sends params as a multipart POST through
 * OkHttpHelper.upLoadFile, where any value naming an existing file goes up as that file. It then
 * turns the main-thread BaseCallback answers into one (success, url) result read from the
 * ReturnData body. uploadPhotos hands the local paths to AliYunHelper.uploadPhoto and passes its
 * list of URLs on with a single overall success flag.
 */
package io.welvonix.music.bridge.Tools

import com.google.gson.internal.LinkedTreeMap
import io.welvonix.music.utils.aliyun.AliYunHelper
import io.welvonix.music.utils.extension.isSuccess
import io.welvonix.music.utils.network.BaseCallback
import io.welvonix.music.utils.network.OkHttpHelper
import io.welvonix.music.utils.network.ReturnData
import java.io.IOException
import okhttp3.Request
import okhttp3.Response

/**
 * Result is (false, "") on transport failure, error response or unsuccessful code. On success it
 * carries the "url" field.
 */
fun Tools.UpLoad.Companion.uploadHeaderPhoto(url: String, params: HashMap<String, String>, result: (Boolean, String) -> Unit) {
    // Each override calls super first so BaseCallback's own handling still runs. It then answers
    // result once, since OkHttpHelper ends every request in exactly one of these three callbacks.
    val requestCallBack = object : BaseCallback<ReturnData<Any>>() {
        override fun onError(response: Response, code: Int, e: java.lang.Exception) {
            super.onError(response, code, e)
            result.invoke(false, "")
        }

        override fun onFailure(request: Request, e: IOException) {
            super.onFailure(request, e)
            result.invoke(false, "")
        }

        override fun onSuccess(response: Response, t: ReturnData<Any>) {
            super.onSuccess(response, t)
            if (t.code.isSuccess() && t.data != null) {
                // Gson parses the untyped data object into a LinkedTreeMap.
                val dic = t.data as? LinkedTreeMap<String, Any>
                // A missing or non-string "url" still reports true, but with an empty url.
                val url = dic?.get("url") as? String ?: ""
                result.invoke(true, url)
            } else {
                result.invoke(false, "")
            }
        }
    }
    OkHttpHelper().upLoadFile(url, params, requestCallBack)
}

fun Tools.UpLoad.Companion.uploadPhotos(files: ArrayList<String>, params: HashMap<String, String>, result: (Boolean, ArrayList<String>) -> Unit) {

    // The success flag is false when any file failed (its URL is empty).
    AliYunHelper.uploadPhoto(files, params) {
        // For example, [urlA, "", urlC] reports false along with the whole list, so the caller can
        // still see which files went up.
        result.invoke(!it.contains(""), it)
    }

}
