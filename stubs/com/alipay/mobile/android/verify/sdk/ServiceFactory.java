/*
 * Stand-in for Alipay's identity check SDK (com.alipay.mobile.android.verify.sdk). Nobody's face is
 * checked here: the check answers "6001" (the user left it) later on the main thread, unless a test's
 * own call to setResult sets another resultStatus.
 */
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static String resultStatus = "6001";

    public static void setResult(String status) {
        resultStatus = status;
    }

    public static void init(Context context) {
    }

    public static ServiceFactory create(Context context) {
        return new ServiceFactory();
    }

    public ServiceFactory build() {
        return this;
    }

    /**
     * Ignores the request and shows no check screen, unlike Alipay's SDK; the callback later gets
     * a map holding only resultStatus.
     */
    public void startService(JSONObject request, ICallback callback) {
        Map<String, String> response = new HashMap<>();
        response.put("resultStatus", resultStatus);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
    }
}
