/*
 * Runs the launch screen. It pings a reporting endpoint to find a server that answers, asks that
 * server whether a forced update or a hot-update resource package is needed, may play a splash
 * video, and then opens AppActivity. Control runs Changedomain → changeDoim (walking Urls) →
 * checkVersionIsUpdate, then forceUpdate, downloadLuaFile → unLuaZipFile, or downloadFinish
 * directly. The video listeners and the download path share isPlay, isFristLaunchApp,
 * isVideoPlayerEnd and isdownloadLuaPackage, so whichever finishes last calls loadGameEngine.
 * Every failure goes through reCheckVersionIsUpdate, which retries after one second and asks the
 * user once maxTimes is passed.
 */
package io.welvonix.music

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.aoyou.base.common.utils.ChannelUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ZipUtils
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.getCombinationDeviceId
import io.welvonix.music.bridge.Tools.getVersionName
import io.welvonix.music.utils.extension.isSuccess
import io.welvonix.music.utils.giftEffectView.MxSplashVideoView
import io.welvonix.music.utils.network.BaseCallback
import io.welvonix.music.utils.network.CheckUpdateData
import io.welvonix.music.utils.network.DownLoadEntity
import io.welvonix.music.utils.network.Innergameconfig
import io.welvonix.music.utils.network.OkHttpHelper
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.statusCodeContst
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.DeviceUtil
import io.welvonix.music.utils.tool.FileJsonUtil
import io.welvonix.music.utils.tool.ServerURL
import io.welvonix.music.utils.tool.SystemUtil

import java.io.IOException
import java.util.HashMap

import okhttp3.Request
import okhttp3.Response

/**
 * Also listens for network changes so that a version check lost to a disconnection is sent again
 * when the network returns.
 */
class SplashActivity : Activity(), NetworkUtils.OnNetworkStatusChangedListener {
    val TAG = "SplashActivity"

    /** 是否是热更新 */
    var isHot_update: Boolean = false
    /**
     * Set by onDisconnected and cleared by onConnected, so a reconnect only triggers a new version
     * check if a drop was seen first.
     */
    var isDisconnectedNetwork = false
    /** 首次加载长视频  */
    var isFristLaunchApp = false

    /**
     * Whether the server allowed the splash video (is_splash_video == 1). When false,
     * downloadFinish opens the engine without waiting for any video.
     */
    var isPlay = false
    /**
     * 进入游戏主界面
     */
    var isEnterAppActivity = false

    /**
     * Counts delayed retries scheduled by reCheckVersionIsUpdate. It is reset to 0 only when the
     * user confirms the retry dialog.
     */
    var totalTimes = 0
    /**
     * With 10, retries 1 to 10 call checkVersionIsUpdate again, and the 11th shows the dialog
     * instead.
     */
    var maxTimes = 10
    /**
     * True while a version check or package download is in flight. reCheckVersionIsUpdate
     * schedules nothing while it is set, which keeps retries from stacking on top of a live
     * request.
     */
    var isRequesting = false


    /**
     * When false, onCreate skips every server call and goes straight to downloadFinish. Because
     * isPlay is still false, that opens the engine at once.
     */
    val isOpenCheckVersion = true

    // 服务器地址列表，请求失败时依次切换
    var Urls = listOf("https://app.example", "203.0.113.1", "203.0.113.2")

    /**
     * Order matters here. setupUI must create the views before any callback looks them up, and the
     * listener registered here is removed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "最新包---------->>>")
        // When the launcher starts the app while its task already exists, this copy is closed so
        // the running task comes back instead of a second splash.
        if (!isTaskRoot) {
            // 当前Activity不是任务栈中的根Activity，直接finish结束
            finish()
            Log.w(TAG, "[SplashActivity] Ignore the activity started from icon!")
            return
        }

        setupUI()

        // Clearing notifications is best effort, and any exception is swallowed so it cannot block
        // start-up.
        try {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancelAll()
            if (MyApplication.isPushConn())
                JPushInterface.clearLocalNotifications(this)
        } catch (e: Exception) {
        }


        NetworkUtils.registerNetworkStatusChangedListener(this)
        MyApplication.addActivity(this)

        // The key is absent on a fresh install, so the "0" default marks the first launch.
        // playSplashPlayVideo later stores "1", but this field stays true for the rest of the
        // session.
        isFristLaunchApp = CacheDiskStaticUtils.getString("isFristLaunchApp", "0") == "0"

        // The stored server wins over Constants.updataVersionURL. Whichever is chosen also decides
        // which fallback list Urls holds, so changeDoim can step through the right sequence.
        var host_url = CacheDiskStaticUtils.getString("host.url", Constants.updataVersionURL)
        if (isOpenCheckVersion) {
            // With nothing stored, the first fallback entry is used and saved, but only if the
            // cache is still empty when checked again.
            if (host_url == null || TextUtils.isEmpty(host_url)) {
                host_url = Urls[0]
                val h = CacheDiskStaticUtils.getString("host.url", Constants.updataVersionURL)
                if (h == null || TextUtils.isEmpty(h)) {
                    CacheDiskStaticUtils.put("host.url", host_url)
                }
            } else if (host_url == ServerURL.ONLINE.value) {
                Urls = listOf("https://app.example", "203.0.113.1", "203.0.113.2")
            } else if (host_url == ServerURL.TEST.value) {
                Urls = listOf("", "http://test.example")
            } else if (host_url == ServerURL.DEVELOP.value) {
                Urls = listOf("http://192.168.103.150")
            } else if (host_url == ServerURL.IDC_QA.value) {
                Urls = listOf("http://qa.example", "http://qa2.example")
            } else {
                Urls = listOf("https://app.example", "203.0.113.1", "203.0.113.2")
            }
            // Version checking starts only after this probe reaches a server. Changedomain's
            // success callback calls checkVersionIsUpdate.
            Changedomain(host_url)
        } else {
            downloadFinish()
        }
    }

    /**
     * 值检查日志打点接口，如果没返回成功的话，就切换域名，继续请求，直到返回成功的,就不需要请求接口
     */
    private fun Changedomain(url: String) {
        val map = HashMap<String, Any>()
        map["event"] = 0
        //用户id
        map["userid"] = "unknown"
        map["client"] = ""
        //当前时间毫秒数
        map["time"] = TimeUtils.getNowMills()
        //app版本号
        val versionName = Tools.Device.getVersionName()
        map["version"] = versionName
        //包名
        map["_package_"] = SystemUtil.getpackage()
        //游戏版本号
        val json = FileJsonUtil.getJson(Constants.versionJson, MyApplication.appContext)
        Log.d("DotReques", "游戏版本号: $json")
        if (json != null) {
            val fromJson = Gson().fromJson(json, Innergameconfig::class.java)
            map["gameversion"] = fromJson.version
        } else {
            map["gameversion"] = "0.0.0"
        }
        //设备ID
        map["annoy"] = Tools.Device.getCombinationDeviceId()
        map["channel"] = ChannelUtils.getMultipleChannelId()
        Log.d(TAG, map.toString() + "---" + url)
        OkHttpHelper().get(url + "/click",
            map,
            object : BaseCallback<String>() {
                // Every error, response or failure is passed to changeDoim with its status.
                // changeDoim does nothing for OK codes, so only failures move on to the next
                // server.
                override fun onError(response: Response, code: Int, e: Exception) {
                    super.onError(response, code, e)
                    changeDoim(response.code, url)
                }

                override fun onSuccess(response: Response, t: Any) {
                    super.onSuccess(response, t)
                    checkVersionIsUpdate()
                }

                override fun onResponse(response: Response) {
                    super.onResponse(response)
                    changeDoim(response.code, url)
                }

                override fun onFailure(request: Request, e: IOException) {
                    super.onFailure(request, e)
                    // There is no HTTP response here, so 0 is passed as the status.
                    changeDoim(0, url)
                }
            })
    }

    /**
     * Walks the fallback list when the probe fails. It finds url in Urls and, if another entry
     * follows, saves it both in Constants and in the cache and probes it. Example: with three
     * entries and the first failing, the second is probed next. A failure on the last entry hands
     * over to the retry loop instead. If url is not in Urls, or the code is OK, nothing happens.
     */
    private fun changeDoim(code: Int, url: String) {
        if (!statusCodeContst.isOk(code)) {
            for (i in Urls.indices) {
                if (TextUtils.equals(Urls[i], url)) {
                    if (i + 1 < Urls.size) {
                        val updataVersionURL = Urls[i + 1]
                        Constants.updataVersionURL = updataVersionURL
                        Changedomain(updataVersionURL)
                        CacheDiskStaticUtils.put("host.url", updataVersionURL)
                    } else {
                        isRequesting = false
                        reCheckVersionIsUpdate()
                        ApkUtil.dotRequest(53)
                    }
                    return
                }
            }
        }
    }
    /**
     * Undoes what onCreate registered, so the finished activity is no longer tracked or sent
     * network events.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyApplication.removeActivity(this)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    /**
     * 设置主UI
     */
    private fun setupUI() {
        // Light mode gives dark status-bar icons that stay readable on the white bar.
        StatusBarUtil.setColor(this, 0xFFFFFF, 0)
        StatusBarUtil.setLightMode(this)
        setContentView(R.layout.activity_splash)
        val mVideoView = findViewById<MxSplashVideoView>(R.id.mxVideoView)
        mVideoView?.setScaleType(1)
    }



    /**
     * 播放视频
     */
    private fun playSplashPlayVideo(isPlay: Boolean,video_timestamp: Int) {

        this.isPlay = isPlay
        fun play() {
            Log.d(TAG, "播放器准备播放")
            // Without the video view there is nothing to wait for, so the video is marked as ended
            // at once and downloadFinish will not hold the start.
            if (findViewById<MxSplashVideoView>(R.id.mxVideoView) == null) {
                isVideoPlayerEnd = true
                return
            }
            ThreadUtils.runOnUiThread(
                Runnable {
                    // A playback already running is stopped before the new source and listeners
                    // are set up.
                    if (findViewById<MxSplashVideoView>(R.id.mxVideoView)!!.isPlaying) {
                        findViewById<MxSplashVideoView>(R.id.mxVideoView)?.stop()
                    }
                    ApkUtil.dotRequest(67)
                    findViewById<MxSplashVideoView>(R.id.mxVideoView)?.visibility = View.VISIBLE
                    findViewById<MxSplashVideoView>(R.id.mxVideoView)?.setOnVideoEndedListener { // Do something after video played.
                        Log.d(TAG, "播放器播放结束")
                        ApkUtil.dotRequest(68)
                        isVideoPlayerEnd = true
                        // While the package is still missing, seeking to video_timestamp fires the
                        // seek-complete listener, which restarts playback. The video therefore
                        // loops from that point until the download is done.
                        if (!isdownloadLuaPackage) {
                            findViewById<MxSplashVideoView>(R.id.mxVideoView)?.seekTo(video_timestamp)
                        }
                        // On a first launch, downloadFinish waits for the video to end, so once
                        // the package is ready this listener starts the engine.
                        if (isFristLaunchApp && isdownloadLuaPackage) {
                            loadGameEngine()
                        }
                    }
                    // Returning true marks the error as handled. A failed video must not stall
                    // start-up, so the engine opens if the package is already in place.
                    findViewById<MxSplashVideoView>(R.id.mxVideoView)?.setOnErrorListener { mp, what, extra ->
                        Log.d(TAG, "播放器播放出错: $what, $extra")
                        ApkUtil.dotRequest(69)
                        isVideoPlayerEnd = true
                        if (isdownloadLuaPackage)
                            loadGameEngine()
                        true
                    }
                    findViewById<MxSplashVideoView>(R.id.mxVideoView)?.setOnSeekCompleteListener {
                        it.start()
                    }

                    // A video saved earlier by ApkUtil.downloadSplashVideo is preferred. Otherwise
                    // the copy in the app's assets is played.
                    val splashPlayVideoPath = CacheDiskStaticUtils.getString("splashPlayVideoPath", "")
                    if (FileUtils.isFileExists(splashPlayVideoPath)) {
                        Log.d(TAG, "读缓存 ")
                        findViewById<MxSplashVideoView>(R.id.mxVideoView)?.setVideoFromSD(splashPlayVideoPath)
                    } else {
                        Log.d(TAG, "读包内资源 ")
                        findViewById<MxSplashVideoView>(R.id.mxVideoView)?.setVideoFromAssets("splashVideo.mp4")
                    }
                })
        }


        //        播放长视频
        if (isFristLaunchApp && isPlay) {
            play()
        }

        //        播放短视频
        if (!isFristLaunchApp && isPlay && isHot_update) {
            play()
        }
        CacheDiskStaticUtils.put("isFristLaunchApp", "1")
    }

    /**
     * 短视频
     * 1.不需要热更
     * 2.需要热更&热更完成
     */
    fun downloadFinish() {
        isdownloadLuaPackage = true
        //不做视频操作-不播放视频.直接场景切换
        if (!isPlay) {
            //场景切换
            loadGameEngine()
            return
        }
        //        播放长视频，视频全部播放完毕，热更新下载完毕
        if (isFristLaunchApp && isVideoPlayerEnd) {
            loadGameEngine()
            return
        }
        //        播放短视频，热更新下载完毕
        if (!isFristLaunchApp) {
            loadGameEngine()
        }
    }

    /**
     * Shared between the video listeners and the download path. Both are cleared by
     * reCheckVersionIsUpdate before a new check starts.
     */
    var isVideoPlayerEnd = false
    var isdownloadLuaPackage = false


    /**
     * Several paths can call this (video end, video error, downloadFinish, the delayed unzip
     * timer). The isEnterAppActivity guard makes sure AppActivity is started and this screen
     * finished only once.
     */
    fun loadGameEngine() {
        ApkUtil.dotRequest(65)
        ThreadUtils.runOnUiThread(
            Runnable { // stop the video
                findViewById<MxSplashVideoView>(R.id.mxVideoView)?.stop() // must call stop
                // The start of AppActivity is pushed 50 ms past the stop() call through a Handler
                // on the main thread.
                val sleepI = 50L
                val handler = Handler()
                handler.postDelayed(
                    {
                        if (!isEnterAppActivity) {
                            val intent = Intent().setClass(this@SplashActivity, AppActivity::class.java)
                            startActivity(intent)
                            finish()
                            isEnterAppActivity = true
                        }
                    },
                    sleepI
                )
            })
    }

    /**
     * 检查版本更新情况
     */
    fun checkVersionIsUpdate() {
        val hashMap = HashMap<String, Any>()
        hashMap["version"] = DeviceUtil.getVersionName(this@SplashActivity)
        hashMap["channel"] = ChannelUtils.getMultipleChannelId()
        // 游戏id
        hashMap["game"] = "30000"
        //判断手机cpu是不是arm64
        hashMap["_support_abi_"] = "" + SystemUtil.getCpuIsArm64()
        val versionJson = PathUtils.getExternalAppFilesPath() + "/assets/" + Constants.versionJson
        if (FileUtils.isFileExists(versionJson)) {
            val json = FileJsonUtil.readTextFile(versionJson)
            if (json != null) {
                val fromJson = Gson().fromJson(json, Innergameconfig::class.java)
                hashMap["small_version"] = fromJson.version
                Constants.small_version = fromJson.version
            } else {
                hashMap["small_version"] = "0.0.0"
            }
        } else {
            val json = FileJsonUtil.getJson(Constants.versionJson, this@SplashActivity)
            Log.d(TAG, "json--" + json)
            if (json != null) {
                val fromJson = Gson().fromJson(json, Innergameconfig::class.java)
                hashMap["small_version"] = fromJson.version
                Constants.small_version = fromJson.version
            } else {
                hashMap["small_version"] = "0.0.0"
            }
        }

        val url = CacheDiskStaticUtils.getString("host.url", Constants.updataVersionURL)
        Log.d(TAG, "$hashMap---$url")
        // Set before the call so that reCheckVersionIsUpdate, triggered by anything else
        // meanwhile, will not schedule a duplicate request.
        isRequesting = true
        ApkUtil.dotRequest(51)
        OkHttpHelper().post(url + "/version/check",
            hashMap,
            object : BaseCallback<ReturnData<Any>>() {

                override fun onError(response: Response, code: Int, e: Exception) {
                    super.onError(response, code, e)
                    isRequesting = false
                    reCheckVersionIsUpdate()
                    ApkUtil.dotRequest(53)
                }

                override fun onFailure(request: Request, e: IOException) {
                    super.onFailure(request, e)
                    isRequesting = false
                    reCheckVersionIsUpdate()
                    ApkUtil.dotRequest(53)
                }

                override fun onSuccess(response: Response, t: Any) {
                    super.onSuccess(response, t)
                    ApkUtil.dotRequest(52)

                    isRequesting = false

                    val returnData = t as? ReturnData<*>
                    if (returnData != null && returnData.code.isSuccess() && returnData.data != null) {
                        // data arrives as an untyped object, so it is written back to JSON and
                        // parsed again as CheckUpdateData.
                        val data: String = GsonUtils.toJson(returnData.data)
                        Log.d(TAG, "--" + data)
                        val checkUpdateData =
                            GsonUtils.fromJson(data, CheckUpdateData::class.java)

                        //是否需要热更新
                        isHot_update = checkUpdateData.is_hot_update == 1
                        //判断是否播放视频
                        playSplashPlayVideo(
                            checkUpdateData.is_splash_video == 1,
                            checkUpdateData.video_timestamp
                        )
                        ApkUtil.downloadSplashVideo(checkUpdateData.down_video_path)

                        //检测是否强更
                        if (checkUpdateData.is_force_update != 0) {
                            forceUpdate(checkUpdateData)
                        } else {
                            //是否需要热更
                            if (checkUpdateData.is_hot_update == 1) {
                                downloadLuaFile(
                                    checkUpdateData.hot_file_path,
                                    checkUpdateData.hot_md5
                                )
                                Log.d(TAG, "需要资源更新--")
                            } else {
                                Log.d(TAG, "不需要资源更新")
                                downloadFinish()
                            }
                        }


                    } else {
                        // An unsuccessful code or missing data is treated like a network error and
                        // retried.
                        reCheckVersionIsUpdate()
                    }
                }
            })
    }


    /**
     * 下载热更资源包
     */
    fun downloadLuaFile(url: String?, md5: String?) {
        Log.d(TAG, "下载路径$url")
        isRequesting = true
        val localPath = PathUtils.getExternalAppFilesPath() + "/appZip/res.zip"
        FileUtils.createOrExistsFile(localPath)
        val files = HashMap<String, String>()
        files["localPath"] = localPath
        ApkUtil.dotRequest(54)
        startLoadingAni()
        OkHttpHelper().downLoadFile(url,
            files,
            object : BaseCallback<Any>() {

                override fun onError(response: Response, code: Int, e: Exception) {
                    super.onError(response, code, e)
                    isRequesting = false
                    reCheckVersionIsUpdate()
                    ThreadUtils.runOnUiThread(Runnable {
                        findViewById<ProgressBar>(R.id.pr_upload_value).visibility = View.GONE
                        findViewById<TextView>(R.id.percentageText).visibility = View.GONE
                    })
                    ApkUtil.dotRequest(56)
                }

                override fun onFailure(request: Request, e: IOException) {
                    super.onFailure(request, e)
                    isRequesting = false
                    reCheckVersionIsUpdate()
                    ThreadUtils.runOnUiThread(Runnable {
                        findViewById<ProgressBar>(R.id.pr_upload_value).visibility = View.GONE
                        findViewById<TextView>(R.id.percentageText).visibility = View.GONE
                    })
                    ApkUtil.dotRequest(56)
                }


                override fun onProgress(
                    response: Response,
                    total: Long,
                    current: Long
                ) {
                    super.onProgress(response, total, current)
                    // Percentage plus one: 50 of 200 bytes gives 25.0, then 25 + 1 = 26.
                    val progress = (current.toDouble() / total.toDouble() * 100).toInt() + 1

                    val textView = findViewById<TextView>(R.id.percentageText)
                    textView.text = "精彩即将开启... $progress%"

                    val progrssBar = findViewById<ProgressBar>(R.id.pr_upload_value)
                    progrssBar.progress = progress
                }

                override fun onSuccess(response: Response, t: Any) {
                    super.onSuccess(response, t)
                    ApkUtil.dotRequest(55)
                    isRequesting = false
                    // The callback payload is expected to be a DownLoadEntity naming the file that
                    // was written.
                    unLuaZipFile((t as DownLoadEntity).localPath, md5)
                }

            })

    }

    /**
     * 校验并解压压缩包
     */
    fun unLuaZipFile(zipFile: String?, md5: String?) {
        val encryptMD5File2String = EncryptUtils.encryptMD5File2String(zipFile)
        Log.d(TAG, "路径-$zipFile, md5---$encryptMD5File2String---$md5----${md5!!.toUpperCase()}")
        // The expected hash is uppercased before the compare so that its case matches the hex
        // digest string.
        if (md5.toUpperCase() == encryptMD5File2String) {

            try {
                ZipUtils.unzipFile(
                    zipFile,
                    Constants.destDirPath
                )
                ApkUtil.dotRequest(57)
                downloadFinish()
                // If the video is still playing, a 5-second timer marks it as ended and calls
                // downloadFinish again, so a first-launch long video cannot hold the user much
                // past the update.
                if (!isVideoPlayerEnd) {
                    ThreadUtils.runOnUiThread(
                        Runnable {
                            Handler().postDelayed({
                                //退出视频
                                isVideoPlayerEnd = true
                                downloadFinish()
                            }, 5000)
                        })
                }
            } catch (e: IOException) {
                FileUtils.delete(zipFile)
                reCheckVersionIsUpdate()
                ApkUtil.dotRequest(58)
                return
            }
        } else {
            //md5不相等，删除zip包
            FileUtils.delete(zipFile)
            reCheckVersionIsUpdate()
            ApkUtil.dotRequest(61)
        }
    }

    /**
     * 重新检查版本，超过最大次数后弹窗让用户确认
     */
    fun reCheckVersionIsUpdate() {
        isHot_update = false
        isdownloadLuaPackage = false
        isVideoPlayerEnd = false
        isPlay = false


        fun userAffirmNextAction() {
            try {
                // The dialog is only shown while the activity is alive, and exceptions from
                // showing it are swallowed.
                if (!isFinishing) {
                    QMUIDialog.MessageDialogBuilder(this@SplashActivity)
                        .setSkinManager(QMUISkinManager.defaultInstance(this@SplashActivity))
                        .setTitle("提示")
                        .setMessage("网络或资源异常，请重新下载！")
                        .addAction(
                            QMUIDialogAction("确定").onClick { dialog, index ->
                                dialog.dismiss()
                                // Confirming starts a new round of automatic retries with the
                                // counter back at zero. The dialog cannot be cancelled, so this is
                                // the only way forward.
                                totalTimes = 0
                                checkVersionIsUpdate()
                            })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show()
                }
            } catch (e: Exception) {

            }

        }

        ThreadUtils.runOnUiThread(Runnable {
            if (!isRequesting) {
                val handler = Handler()
                handler.postDelayed(
                    {
                        totalTimes++
                        Log.d(TAG, "重新检查是否再继续请求")
                        if (totalTimes > maxTimes) {
                            userAffirmNextAction()
                        } else {
                            checkVersionIsUpdate()
                        }

                    },
                    1000
                )

            }
        })
    }


    /**
     * 通知UI强制更新
     */
    private fun forceUpdate(data: CheckUpdateData) {
        val intent = Intent().setClass(this, UpdateActivity::class.java)
        //        强更
        intent.putExtra("is_force_update", data.is_force_update)
        //        必要条件,强更的提示文案
        intent.putExtra("updateContent", data.update_desc)
        //        必要条件2.需要强更新的lua文件路径
        intent.putExtra("force_file_path", data.force_file_path)
        //是否链接下载
        intent.putExtra("is_url", data.is_url)
        //apk 下载地址
        intent.putExtra("apk_download_url", data.download_url)


        UpdateActivity.onClickNext = {
            if (data.is_hot_update == 1) {
                val handler = Handler()
                handler.postDelayed(
                    {
                        downloadLuaFile(data.hot_file_path, data.hot_md5)
                    },
                    500
                )

                Log.d(TAG, "需要资源更新11")
            } else {
                Log.d(TAG, "不需要资源更新11")
                val handler = Handler()
                handler.postDelayed(
                    {
                        downloadFinish()
                    },
                    500
                )

            }
        }
        startActivity(intent)
    }


    /**
     * A dropped connection clears isRequesting so that later retries are not blocked by a request
     * that will never finish.
     */
    override fun onDisconnected() {
        isRequesting = false
        isDisconnectedNetwork = true
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        if (isDisconnectedNetwork) {
            checkVersionIsUpdate()
        }
        isDisconnectedNetwork = false
    }


    /**
     * Runs only when the loading image's background is an AnimationDrawable. It shows the progress
     * bar and percentage text on the main thread and starts the frame animation unless it is
     * already running.
     */
    private fun startLoadingAni() {
        val loadPageView = findViewById<ImageView>(R.id.loadingImageView)
        val anim = loadPageView.background
        if (anim is AnimationDrawable) {


            ThreadUtils.runOnUiThread(Runnable {
                findViewById<ProgressBar>(R.id.pr_upload_value).visibility = View.VISIBLE
                findViewById<TextView>(R.id.percentageText).visibility = View.VISIBLE
            })
            if (anim.isRunning) return
            anim.start()
        }
    }



    private fun updateInfo() {
        val intent = Intent().setClass(this, UpdateActivity::class.java)
        intent.apply {
            //        强更
            putExtra("is_force_update", 1)
            //        必要条件,强更的提示文案
            putExtra("updateContent", "版本更新啦！优化使用体验后，交友更便捷，赶快更新吧！ ")
            //        必要条件2.需要强更新的lua文件路径
            putExtra("force_file_path", "force_file_path")
        }




        UpdateActivity.onClickNext = {
            Log.d("onClickNext", "000000----00000")
        }

        startActivity(intent)
    }


    /**
     * 判断 assets/ 目录lua配置表是否存在
     */
    private fun checkLuaConfigFile(): Boolean {
        return FileUtils.isFileExists(
            PathUtils.getExternalAppFilesPath()
                    + "/assets/"
                    + Constants.versionJson
        )
    }


    /**
     * Push SDK lifecycle calls are forwarded only when MyApplication reports a push connection,
     * matching onPause below.
     */
    override fun onResume() {
        super.onResume()
        if (MyApplication.isPushConn())
            JPushInterface.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        if (MyApplication.isPushConn())
            JPushInterface.onPause(this)
    }

    fun SplashActivityaisHELP(parsInfo: String, function: ((Boolean) -> Unit)?) {
        Log.d("SplashActivity", parsInfo)
        Log.d("SplashActivity", parsInfo)
        Log.d("SplashActivity", parsInfo)

    }

}
