/*
 * Uploads local files to an OSS bucket and returns their public URLs. upload puts the caller's
 * credential map into OSS_Config.parame, where AliYunAuthCredentialsProvider reads it whenever the
 * lazily built client needs a token. Each file is then put asynchronously under a dated,
 * randomised key. Each completion writes its result into the caller's list at the file's index,
 * and a shared counter calls result after the last one. uploadPhoto and uploadAudioFile only fix
 * the folder and extension.
 */
package io.welvonix.music.utils.aliyun

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.CacheDiskStaticUtils
import io.welvonix.music.utils.extension.dateString
import io.welvonix.music.utils.tool.DeviceUtil
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

object AliYunHelper {

    object OSS_Config {
        val OSS_ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com/";
        /**
         * Prefix joined with the object key to form each returned URL.
         */
        val OSS_CALLBACK_URL = "http://media.example/"
        // OSS takes lower-case letters, digits and dashes only.
        val BUCKET_NAME = "your-bucket-name";

        /**
         * id
         * secrate
         * token
         * time
         */
        var parame = HashMap<String, String>();
    }

    private val TAG = "AliYunHelper"


    /**
     * Built on first access, so a top activity must exist when the first upload starts.
     */
    private val oss :OSS by lazy {
        val credentialProvider =  AliYunAuthCredentialsProvider();

		val conf = ClientConfiguration();
		conf.connectionTimeout = 15 * 1000; // 连接超时，15秒
		conf.socketTimeout = 15 * 1000; // socket超时，15秒
		conf.maxConcurrentRequest = 5; // 最大并发请求数，5个
		conf.maxErrorRetry = 2; // 失败后最大重试次数，2次

        // The endpoint is the "oss.endpoint" setting when one is kept (a local server in a run).
        OSSClient(DeviceUtil.getTopActivity().applicationContext, CacheDiskStaticUtils.getString("oss.endpoint", OSS_Config.OSS_ENDPOINT), credentialProvider, conf)
    }

    /**
     * 上传照片
     */
    fun uploadPhoto(localPhotos: ArrayList<String>, config: HashMap<String, String>, result: (ArrayList<String>) -> Unit) {
        upload(localPhotos, config, "img", "jpg", result)
    }

    /**
     * 上传音频
     */
    fun uploadAudioFile(file: String, config: HashMap<String, String>, result: (String) -> Unit) {
        // The single URL comes back as the first list element, or "" if that upload failed.
        upload(arrayListOf(file), config, "audio", "mp3") { result(it.first()) }
    }

    private fun upload(localPhotos: ArrayList<String>, parame: HashMap<String, String>, finderName: String, pathType: String, result: (ArrayList<String>) -> Unit) {
        // Set before any put, because the credential provider reads this shared map when the
        // client asks for a token.
        OSS_Config.parame = parame;
        Log.d(TAG, parame.keys.toString())
        // Same list as localPhotos, not a copy, so the caller's paths are overwritten in place
        // with URLs.
        val refer = localPhotos

        fun randomCode():Int{
            // Math.random() is in [0,1), so (x*9+1)*10000 falls in [10000,100000) and gives five
            // digits; for example 0.5 gives 55000.
            return ((Math.random()*9+1)*10000).toInt()
        }
        // Completions run on the client's worker threads, so the count is atomic.
        val count = AtomicInteger()

        // Keys share a yyyyMMdd folder and a yyMMddhhmmss stamp, which uses a 12-hour hour, so two
        // random codes keep files from the same second apart.
        localPhotos.forEachIndexed { index, it ->

            val fileName = "victory/$finderName/${dateString(date= Date(), patten ="yyyyMMdd")}/${dateString(date= Date(), patten = "yyMMddhhmmss")}${randomCode()}${randomCode()}.$pathType"

            //构造上传请求
            val put = PutObjectRequest(OSS_Config.BUCKET_NAME, fileName, it)

            //设置回调参数，记录文件序号
            put.setCallbackParam(hashMapOf<String, String>())
            // The file's index rides on the request so onSuccess can find its slot from the
            // request alone.
            val callbackMap = put.getCallbackParam();
            callbackMap.put("index", index.toString());
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    val index = request!!.getCallbackParam()["index"]
                    // A missing index falls back to slot 0.
                    refer.set(index?.toInt() ?: 0, OSS_Config.OSS_CALLBACK_URL + fileName )
                    // result fires once every file is done; a failed file's URL is left empty.
                    // With an empty list it is never called.
                    if (count.incrementAndGet() == localPhotos.size) {
                        Log.d(TAG, "------------->>>>>>>" + refer)
                        result(refer)
                    }
                }

                override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    Log.d(TAG, "------------->>>>>>>错误信息-->" + request + ",, " + serviceException)
                    // Uses the captured loop index rather than the request's callback parameter.
                    refer.set(index, "")
                    if (count.incrementAndGet() == localPhotos.size) result(refer)
                }
            })

        }
    }

    fun AliYunHelperaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("AliYunHelper", parsInfo)
        Log.d("AliYunHelper", parsInfo)
        Log.d("AliYunHelper", parsInfo)
    }

}
