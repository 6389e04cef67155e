/*
 * Probes which apps are installed, sends the user to an app store page or a download URL, and
 * reports events, errors and splash-video downloads to a server. Install checks query the
 * PackageManager or the WeChat SDK. Both launchAppDetail overloads pick the first installed store
 * from a comma-separated list and otherwise open the download link; the second overload also
 * reports failures through updateError. dotRequest and updateError send a parameter map to a base
 * URL read from the disk cache under "host.url", falling back to Constants.updataVersionURL.
 * downloadSplashVideo stores the downloaded URL and local path in the same cache, so a repeated
 * URL is skipped.
 */
package io.welvonix.music.utils.tool

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.aoyou.base.common.utils.ChannelUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.getCombinationDeviceId
import io.welvonix.music.bridge.Tools.getVersionName
import io.welvonix.music.utils.network.BaseCallback
import io.welvonix.music.utils.network.DownLoadEntity
import io.welvonix.music.utils.network.Innergameconfig
import io.welvonix.music.utils.network.OkHttpHelper
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.wxapi.WXApi

import java.io.IOException

import okhttp3.Request
import okhttp3.Response

class ApkUtil {
    fun ApkUtilaisHELP(parsInfo:String,function:(ok:Boolean)->Unit){
        Log.d("ApkUtil",parsInfo)
        Log.d("ApkUtil",parsInfo)
        Log.d("ApkUtil",parsInfo)
    }
    companion object {

        /**
         * 获取应用市场的包名
         */
        private val MARKET_PKG_NAME_VIVO ="com.bbk.appstore"
        private val MARKET_PKG_NAME_OPPO = "com.oppo.market"
        private val MARKET_PKG_NAME_MI = "com.xiaomi.market"
        private val MARKET_PKG_NAME_HUAWEI = "com.huawei.appmarket"
        private val MARKET_PKG_NAME_MEIZU = "com.meizu.mstore"
        private val MARKET_PKG_NAME_YINGYONGBAO = "com.tencent.android.qqdownloader"
        private val WEB_YINGYONGBAO_MARKET_URL = "http://zhushou.360.cn/detail/index/soft_id/839306?recrefer=SE_D_%E6%B5%B7%E5%BA%95%E6%8D%9E"
        fun hasALiPay(context: Context): Boolean {
            val pm = context.packageManager
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse("alipays://")
            intent.data = uri
            val resolveInfo = pm.queryIntentActivities(intent, PackageManager.GET_SIGNATURES)
            return resolveInfo != null && resolveInfo.size > 0
        }
        /**
         * Asks the WeChat SDK first, using a client created with Constants.WX_App_ID. Only when
         * the SDK reports it missing does it scan every installed package for the name
         * com.tencent.mm, stopping at the first match.
         */
        fun isWxAppInstalledAndSupported(context: Context): Boolean {
            var isInstall: Boolean
            val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, Constants.WX_App_ID)
            isInstall = iwxapi.isWXAppInstalled
            if (!isInstall) { //再从已安装的应用列表中查找微信包名
                // Flag 0 requests no extra package details; only package names are compared.
                val packageInfo = context.packageManager.getInstalledPackages(0)
                if (packageInfo != null) {
                    for (i in packageInfo.indices) {
                        val pn = packageInfo[i].packageName
                        if ("com.tencent.mm" == pn) {
                            isInstall = true
                            break
                        }
                    }
                }
            }
            return isInstall
        }
        /**
         * Reads the shared client held by WXApi instead of creating one, and unlike the Context
         * variant has no package-list fallback.
         */
        fun isWXAppInstalledAndSupported(): Boolean {
            val iwxapi= WXApi.wxapi
            return iwxapi?.isWXAppInstalled!!
        }
        /**
         * Opens this app's store page in the first installed store listed in marketPkg, otherwise
         * opens apk_download_url. Example: "a.store, b.store" becomes ["a.store","b.store"] after
         * whitespace is removed; if only b.store is installed, the store intent is bound to
         * b.store. Every activity is started with FLAG_ACTIVITY_NEW_TASK, so a non-activity
         * context can be passed.
         */
        fun launchAppDetail(mContext: Context, is_url: Boolean, marketPkg: String?, apk_download_url: String)  {

            // Opens a URL in any VIEW handler; a start failure is only logged, so the caller never
            // learns whether anything opened.
            val openUrl: (String) -> Unit= { url ->
                val uri = Uri.parse(url)
                try {
                    val intent = Intent(Intent.ACTION_VIEW,uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(intent)
                }catch (e:Exception){
                    Log.d("ApkUtil","错误")
                }
            }
            //直接下载地址的渠道
           if (is_url) {
                // With is_url set, a non-null marketPkg is itself used as the URL, and
                // apk_download_url is used only when marketPkg is null.
                openUrl(if(marketPkg == null) apk_download_url else marketPkg)
                return
            }
            // Whitespace is removed before splitting so entries like "x, y" match installed
            // package names exactly; a null marketPkg gives a null list and leads to the download
            // fallback.
            val pkgList = marketPkg?.replace("\\s".toRegex(), "")?.split(",")
            val pkgInfoList = MyApplication.appContext.packageManager.getInstalledPackages(0)

            val installedPKG = ArrayList<String>(pkgInfoList.size)
            for (pkgInfo in pkgInfoList) {
                installedPKG.add(pkgInfo.packageName)
            }
            // List order sets priority: the earliest listed entry that is installed wins.
            val market = pkgList?.firstOrNull { it in installedPKG }
            // market is null when the list is null or no listed store is installed.
            if (market.isNullOrEmpty()) {
                openUrl(apk_download_url)
                return
            }

            try {
                val appPkg = "io.welvonix.music"
                // The details page always names the fixed package io.welvonix.music, whatever
                // package is running.
                val uri = Uri.parse("market://details?id=$appPkg")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The earlier return guarantees market is non-empty here, so the intent is always
                // bound to that store.
                if (!TextUtils.isEmpty(market)) {
                    intent.setPackage(market)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            } catch (e: Exception) {
                // If no store activity can take the intent, the download URL is tried instead.
                e.printStackTrace()
                openUrl(apk_download_url);
            }
        }
        /**
         * Same flow as the Context overload, but activities are started from
         * DeviceUtil.getCurrentActivity(), and each failure is sent to the server through
         * updateError rather than only logged.
         */
        fun launchAppDetail(is_url: Boolean, marketPkg: String?, apk_download_url: String)  {

            val openUrl: (String) -> Unit= { url ->
                val uri = Uri.parse(url)
                try {
                    val intent = Intent(Intent.ACTION_VIEW,uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    DeviceUtil.getCurrentActivity().startActivity(intent)
                }catch (e:Exception){
                    Log.d("ApkUtil","错误")
                    updateError("downloadApk 错误"+e.message)
                }
            }
            //直接下载地址的渠道
            if (is_url) {
                openUrl(if(marketPkg == null) apk_download_url else marketPkg)
                return
            }
            val pkgList = marketPkg?.replace("\\s".toRegex(), "")?.split(",")
            val pkgInfoList = MyApplication.appContext.packageManager.getInstalledPackages(0)

            val installedPKG = ArrayList<String>(pkgInfoList.size)
            for (pkgInfo in pkgInfoList) {
                installedPKG.add(pkgInfo.packageName)
            }
            val market = pkgList?.firstOrNull { it in installedPKG }
            if (market.isNullOrEmpty()) {
                openUrl(apk_download_url)
                return
            }

            try {
                val appPkg = "io.welvonix.music"
                val uri = Uri.parse("market://details?id=$appPkg")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (!TextUtils.isEmpty(market)) {
                    intent.setPackage(market)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                DeviceUtil.getCurrentActivity().startActivity(intent)
            } catch (e: Exception) {
                // Reports the store failure, then tries the download URL; if that also fails,
                // openUrl sends a second report.
                updateError("打开应用市场失败"+e.message)
                openUrl(apk_download_url);
            }
        }

        /**
         * Upper-cases the device brand and maps it to a store package; a brand that matches no
         * case, including an empty one, gets the default entry. Example: "Redmi" becomes "REDMI"
         * and maps to the same package as "XIAOMI". An exception while reading the brand returns
         * an empty string.
         */
        val appMarketPakName :String
            get() {
                try {
                    var pakName: String? = null
                    when (SystemUtil.getDeviceBrand().toUpperCase()) {
                        "XIAOMI" ->   // 小米
                            pakName = MARKET_PKG_NAME_MI
                        "HONOR", "HUAWEI" ->   // 华为
                            pakName = MARKET_PKG_NAME_HUAWEI
                        "OPPO" ->  // OPPO
                            pakName = MARKET_PKG_NAME_OPPO
                        "VIVO" ->   // VIVO
                            pakName = MARKET_PKG_NAME_VIVO
                        "REDMI" ->   // REDMI
                            pakName = MARKET_PKG_NAME_MI
                        else -> pakName = MARKET_PKG_NAME_YINGYONGBAO
                    }
                    return pakName
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }

            }
        fun hasBrowser(context: Context): List<ResolveInfo> {

            val PM: PackageManager = context.packageManager
            val intent: Intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse("http://")
            val resolveInfo: MutableList<ResolveInfo>? = PM.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS)
            return resolveInfo!!

        }

        /**
         * Sends a click-tracking GET to <host>/click carrying the event code, current time in
         * milliseconds, app version, package, game version, combined device id and channel. userid
         * is fixed to "unknown" and client to an empty string. The response is not read beyond the
         * base callback.
         */
        fun dotRequest(event: Int) {

            var map = HashMap<String, Any>()
            map.put("event", event)
            map.put("userid", "unknown")
            map.put("client", "")
            map.put("time", TimeUtils.getNowMills())
            map.put("version", Tools.Device.getVersionName())
            map.put("_package_", SystemUtil.getpackage())
            val mjson: String?
            mjson = FileJsonUtil.getJson(Constants.versionJson, MyApplication.appContext)
            Log.d("DotReques", "游戏版本号: $mjson")
            if (mjson != null)
                // Gson throws on malformed JSON, and nothing here catches it, so the request would
                // not be sent.
                map.put("gameversion", Gson().fromJson(mjson, Innergameconfig::class.java).version)
            else
                map.put("gameversion", "0.0.0")
            map.put("annoy", Tools.Device.getCombinationDeviceId())
            map.put("channel", ChannelUtils.getMultipleChannelId())
            // A host stored under "host.url" overrides the built-in default URL.
            val url = CacheDiskStaticUtils.getString("host.url", Constants.updataVersionURL)
            OkHttpHelper().get("$url/click", map, object : BaseCallback<ReturnData<Any>>() {
                override fun onSuccess(response: Response, t: Any) {
                    super.onSuccess(response, t)

                }
            })

        }


        /**
         * 下载视频
         */
        fun downloadSplashVideo(fileUrl: String) {
            // This cache entry holds the last source URL that downloaded successfully, not a file
            // path. A matching URL or an empty fileUrl skips the download.
            val downloadSplashVideoPath = CacheDiskStaticUtils.getString("downloadSplashVideoPath", "")
            if (downloadSplashVideoPath == fileUrl  || fileUrl.length == 0)
                return
            val map = HashMap<String, Any>()
            // The target file name never changes, so each new video replaces the previous one in
            // the app's external files directory.
            val path = PathUtils.getExternalAppFilesPath() + "/" + "splashVideo.mp4"
            map.put("localPath", path)
            OkHttpHelper().downLoadFile(fileUrl, map, object : BaseCallback<Any>() {
                override fun onSuccess(response: Response, t: Any) {
                    super.onSuccess(response, t)
                    // The download helper is expected to hand back a DownLoadEntity; any other
                    // type makes this cast throw.
                    val entity = t as DownLoadEntity
                    Log.d("ApkUtil",entity.toString())
                    // 设置视频的当前路径
                    CacheDiskStaticUtils.put("downloadSplashVideoPath", fileUrl)
                    CacheDiskStaticUtils.put("splashPlayVideoPath", entity.localPath)
                }

                override fun onError(response: Response, code: Int, e: java.lang.Exception) {
                    super.onError(response, code, e)
                }

                override fun onProgress(response: Response, total: Long, current: Long) {
                    super.onProgress(response, total, current)
                }

                override fun onFailure(request: Request, e: IOException) {
                    super.onFailure(request, e)
                }

            })
        }
        /**
         * Posts an error report to <host>/error/record. The message is the device brand and model,
         * then content, then a fixed suffix; e.g. model text "M1" and content "x" give "M1x收集日志".
         * It also sends the version name and code, Constants.small_version, the combined device
         * id, a fixed platform and game id, and the channel.
         */
        fun updateError(content: String) {
            val map = HashMap<String, Any>()
            val error = SystemUtil.getDeviceBrandModel() + content + "收集日志"
            val versionName: String = DeviceUtil.getVersionName(MyApplication.appContext)
            map.put("version", versionName)
            map.put("versionCode", "${DeviceUtil.getVersionCode(MyApplication.appContext)}")
            map.put("small_version", Constants.small_version)
            map.put("id", Tools.Device.getCombinationDeviceId())
            map.put("platform", "android")
            map.put("error", error)
            map.put("gameid", "10000")
            map.put("channel", ChannelUtils.getMultipleChannelId())
            val url = CacheDiskStaticUtils.getString("host.url", Constants.updataVersionURL)
            OkHttpHelper().post(url + "/error/record", map, object : BaseCallback<Any>() {
                override fun onSuccess(request: Response, t: Any) {
                    super.onSuccess(request, t)
                }

                override fun onError(request: Response, code: Int, e: java.lang.Exception) {
                    super.onError(request, code, e)
                }

                override fun onFailure(request: Request, e: IOException) {
                    super.onFailure(request, e)
                }

            })
        }


    }

}
