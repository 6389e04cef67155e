/*
 * Each public call builds an OkHttp Request and enqueues it on one shared client. Every outcome is
 * posted to the BaseCallback through a main-looper Handler. For get, post and upLoadFile, request
 * reads the whole body on OkHttp's thread. Then, on the main thread, it calls onResponse followed
 * by exactly one of onError or onSuccess, with the body parsed by Gson into the callback's mType.
 * downLoadFile instead streams the body into a file and posts progress for each chunk.
 */
package io.welvonix.music.utils.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * 网络请求: GET with query parameters, POST as a form, multipart upload and file download. The
 * answers reach the BaseCallback on the main thread.
 */
class OkHttpHelper {
    companion object {
        /**
         * Kept in the companion so every OkHttpHelper shares one client, with its connection pool
         * and threads. Timeouts are 15 s to connect and 30 s per read or write.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        private val gson = Gson()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** A bare address, such as a fallback host of SplashActivity.Urls, is taken as an http:// one. */
    private fun http(url: String) = if (url.contains("://")) url else "http://$url"

    fun get(url: String, params: Map<String, Any>, callback: BaseCallback<*>) {
        val builder = http(url).toHttpUrl().newBuilder()
        for ((key, value) in params) builder.addQueryParameter(key, value.toString())
        request(Request.Builder().url(builder.build()).build(), callback)
    }

    fun post(url: String, params: Map<String, Any>, callback: BaseCallback<*>) {
        val body = FormBody.Builder()
        for ((key, value) in params) body.add(key, value.toString())
        request(Request.Builder().url(http(url)).post(body.build()).build(), callback)
    }

    /**
     * A parameter naming an existing file is sent as that file, the others as form fields.
     */
    fun upLoadFile(url: String, params: Map<String, String>, callback: BaseCallback<*>) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            val file = File(value)
            // isFile is true only for an existing regular file, so a plain text value that happens
            // to be such a path is sent as that file.
            if (file.isFile) {
                body.addFormDataPart(key, file.name, file.asRequestBody("application/octet-stream".toMediaType()))
            } else {
                body.addFormDataPart(key, value)
            }
        }
        request(Request.Builder().url(http(url)).post(body.build()).build(), callback)
    }

    /**
     * Saves the file at url to params["localPath"], telling the progress; onSuccess gets the
     * DownLoadEntity.
     */
    fun downLoadFile(url: String?, params: Map<String, Any>, callback: BaseCallback<*>) {
        // A missing localPath becomes the string "null", because that is what toString gives for
        // null.
        val localPath = params["localPath"].toString()
        client.newCall(Request.Builder().url(http(url ?: "")).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onFailure(call.request(), e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // onResponse is posted for every answer, before the status is checked, just as in
                // request.
                mainHandler.post { callback.onResponse(response) }
                if (!response.isSuccessful) {
                    // The unused body is closed at once, and onError receives only the code.
                    response.close()
                    mainHandler.post { callback.onError(response, response.code, IOException("HTTP " + response.code)) }
                    return
                }
                try {
                    val file = File(localPath)
                    file.parentFile?.mkdirs()
                    response.body!!.use { body ->
                        val total = body.contentLength()
                        var current = 0L
                        val input = body.byteStream()
                        file.outputStream().use { out ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val len = input.read(buffer)
                                if (len == -1) break
                                out.write(buffer, 0, len)
                                current += len
                                // The posted lambda captures current by reference. Copying it into
                                // now makes each progress message carry the count for its own
                                // chunk, instead of whatever current has reached by the time the
                                // message runs.
                                val now = current
                                // One message is posted per read of up to 8192 bytes, so a 1 MB
                                // file posts at least 128 progress calls.
                                mainHandler.post { callback.onProgress(response, total, now) }
                            }
                        }
                    }
                    val entity = DownLoadEntity(localPath, url ?: "")
                    // This is posted after the file stream is closed, so the file is complete when
                    // onSuccess sees it.
                    mainHandler.post { callback.onSuccess(response, entity) }
                } catch (e: IOException) {
                    mainHandler.post { callback.onError(response, response.code, e) }
                }
            }
        })
    }

    private fun request(request: Request, callback: BaseCallback<*>) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onFailure(request, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads and closes the body here, off the main thread. A break while
                // reading is reported as onFailure, not onError.
                val body = try {
                    response.body?.string() ?: ""
                } catch (e: IOException) {
                    mainHandler.post { callback.onFailure(request, e) }
                    return
                }
                mainHandler.post {
                    callback.onResponse(response)
                    if (!response.isSuccessful) {
                        callback.onError(response, response.code, IOException("HTTP " + response.code))
                        return@post
                    }
                    val result: Any? = try {
                        // String callbacks get the raw text. Otherwise Gson maps the JSON to
                        // mType, and a syntax or type mismatch ends in onError.
                        if (callback.mType == String::class.java) body else gson.fromJson<Any>(body, callback.mType)
                    } catch (e: Exception) {
                        callback.onError(response, response.code, e)
                        return@post
                    }
                    // Gson returns null for an empty body, which is reported as an error rather
                    // than as a null success.
                    if (result == null) {
                        callback.onError(response, response.code, IOException("empty body"))
                    } else {
                        callback.onSuccess(response, result)
                    }
                }
            }
        })
    }
}
