/*
 * Stand-in for Alipay's billing SDK (com.alipay.sdk.app.PayTask). No payment is made here: payV2
 * answers unpaid (resultStatus "6001", the user left the cashier) unless a test's own call to
 * setResult sets another resultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public static void setResult(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments and returns at once; Alipay's payV2 blocks while its cashier runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return result;
    }
}
