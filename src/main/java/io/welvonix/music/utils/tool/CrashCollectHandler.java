/*
 * Installs itself as the process's default uncaught-exception handler and keeps the one it
 * replaces. On a crash it turns the stack trace into text, logs it, writes it to a file named by
 * the time and reports it. It then passes the same thread and exception on. init must run before
 * any crash can be caught, and only the application context of the Context it is given is kept.
 */
package io.welvonix.music.utils.tool;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃收集: an uncaught exception is written to crash/ in the app's files, reported to the
 * backend through ApkUtil.updateError, then handed to the system's handler.
 */
public class CrashCollectHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashCollectHandler INSTANCE = new CrashCollectHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashCollectHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Re-running init must not record this handler as the previous one. If it did, the
        // hand-off at the end of uncaughtException would call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        String trace = writer.toString();
        Log.e("CrashCollectHandler", "崩溃日志 " + trace);
        // Saving and reporting share one try. A failed write therefore skips the report, but
        // neither failure stops the hand-off below.
        try {
            // Local time down to the second as fourteen digits. Crashes in different seconds get
            // separate files; two crashes in the same second share one name.
            String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            FileIOUtils.writeFileFromString(mContext.getFilesDir() + "/crash/crash-" + name + ".log", trace);
            ApkUtil.Companion.updateError("崩溃 " + trace);
        } catch (Exception e) {
            Log.e("CrashCollectHandler", "崩溃日志保存失败 " + e);
        }
        // Null when no handler was installed before init. In that case the crash ends here, after
        // logging.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
