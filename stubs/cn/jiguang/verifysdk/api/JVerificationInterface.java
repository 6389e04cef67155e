/*
 * Stand-in for JIGUANG's one-key sign-in SDK (cn.jiguang.verifysdk, JVerification). Init, pre-login
 * and the sign-in page answer the listeners the app passes, later on the main thread as the SDK does.
 * Nobody is signed in: the page is closed by the user (6002) unless a test's own call to
 * setLoginResult sets another answer.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initSuccess;
    private static JVerifyUIConfig uiConfig;
    private static int loginCode = 6002;
    private static String loginContent = "用户取消获取loginToken";

    /** The test's part: what the page answers next, e.g. (6000, token) for a user who signs in. */
    public static void setLoginResult(int code, String content) {
        loginCode = code;
        loginContent = content;
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Always answers 8000 and ignores the timeout, whereas JVerification's init contacts its
     * server and can answer a failure code.
     */
    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        main.post(() -> {
            initSuccess = true;
            callback.onResult(8000, "init success");
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** The SDK's check: sign-in by number needs mobile data. */
    public static boolean checkVerifyEnable(Context context) {
        NetworkInfo mobile = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnected();
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        boolean ok = checkVerifyEnable(context);
        main.post(() -> listener.onResult(ok ? 7000 : 7001, ok ? "preLogin success" : "preLogin failed"));
    }

    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /** Page events as the SDK numbers them: 2 shown, 6 box checked, 8 login clicked, 1 closed. */
    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        int code = loginCode;
        String content = loginContent;
        main.post(() -> {
            AuthPageEventListener page = settings.pageListener;
            if (page != null) {
                page.onEvent(2, "auth page launched");
                if (code == 6000 && (uiConfig == null || !uiConfig.privacyState)) page.onEvent(6, "checkbox checked");
                page.onEvent(code == 6000 ? 8 : 1, code == 6000 ? "login button clicked" : "auth page closed");
            }
            listener.onResult(code, content, "CM");
        });
    }
}
