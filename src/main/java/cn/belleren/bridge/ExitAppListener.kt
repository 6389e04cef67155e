/*
 * Order matters: dismiss and removeAllActivity run first because nothing after killProcess
 * executes. The pressed index is not read, so any action using this listener ends the app.
 */
package cn.belleren.bridge

import android.os.Process
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.welvonix.music.appliation.MyApplication

/**
 * "确定" of the restart dialog: closes every activity and ends the process, so the next start runs
 * without the deleted game files.
 */
class ExitAppListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        MyApplication.removeAllActivity()
        Process.killProcess(Process.myPid())
    }
}
