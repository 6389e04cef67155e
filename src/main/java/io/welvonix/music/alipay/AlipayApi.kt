/*
 * Starts an Alipay payment on a worker thread and reports the outcome through a Handler. aLiPay
 * builds a PayTask on the current top activity, blocks in payV2, and posts the result map as an
 * SDK_PAY_FLAG message to mHandler. mHandler shows a toast and invokes the stored payCallBack with
 * true only when resultStatus is "9000". payCallBack is a single field on the object, so a newer
 * call replaces the callback of an earlier one.
 */
package io.welvonix.music.alipay

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import io.welvonix.music.utils.tool.DeviceUtil
import io.welvonix.music.utils.tool.toastShow

/**
 * 阿里支付
 */
object AlipayApi {
    private var payCallBack: ((Boolean) -> Unit)? = null

    fun aLiPay(orderInfo: String, payCallBack: ((Boolean) -> Unit)?) {
        Log.d("AlipayApi", orderInfo)
        /**
         * 阿里支付开启线程开启支付
         */
        val runnable = Runnable {
            // If no activity is on top, no message is posted, so payCallBack is never invoked for
            // this call.
            if (DeviceUtil.getTopActivity() != null) {
                val alipay = PayTask(DeviceUtil.getTopActivity())

                // payV2 blocks until the payment flow returns, which is why it runs on its own
                // thread rather than the caller's.
                val result = alipay.payV2(orderInfo, true)
                Log.i("msp", result.toString())

                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }

        }
        val payThread = Thread(runnable)
        payThread.start()
        this.payCallBack = payCallBack
    }

    fun aLiPayais(orderInfo: String, payCallBack: ((Boolean) -> Unit)?) {
        Log.d("AlipayApi", orderInfo)
        Log.d("AlipayApi", orderInfo)
        Log.d("AlipayApi", orderInfo)
        val runnable = Runnable {
            if (DeviceUtil.getTopActivity() != null) {
                val alipay = PayTask(DeviceUtil.getTopActivity())

                val result = alipay.payV2(orderInfo, true)
                Log.i("msp", result.toString())

                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
        }
        val payThread = Thread(runnable)
        payThread.start()
        this.payCallBack = payCallBack
    }


    private val SDK_PAY_FLAG = 1
    /**
     * Handler() with no looper argument binds to the looper of the thread that initializes this
     * object, and handleMessage runs on that thread.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {

                    val payResult = msg.obj as Map<String?, String?>
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult["result"]// 同步返回需要验证的信息

                    // Only the exact string "9000" counts as success; any other status, e.g.
                    // "8000", or a missing key, leads to the failure toast and false.
                    val resultStatus = payResult["resultStatus"]
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        toastShow("支付成功")
                        payCallBack?.invoke(true)
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        toastShow("支付失败")
                        payCallBack?.invoke(false)
                    }
                }
                else -> {
                }
            }
        }
    }

    fun AlipayApiaisHELP(parsInfo: String,function: ((isTrue: Boolean) -> Unit)?=null) {
        Log.d("AlipayApi", parsInfo)
        Log.d("AlipayApi", parsInfo)
        Log.d("AlipayApi", parsInfo)
    }
}
