/*
 * A single shared Runnable that shows a fixed "copied to clipboard" toast when run.
 */
package cn.belleren.bridge

import io.welvonix.music.utils.tool.toastShow

object CopySuccessToastTask : Runnable {
    override fun run() {
        toastShow("已复制到剪切板!")
    }
}
