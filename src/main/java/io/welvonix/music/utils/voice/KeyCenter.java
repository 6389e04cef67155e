/*
 * Supplies the voice SDK's app credentials through static methods that each return a fixed
 * constant and keep no state.
 */
package io.welvonix.music.utils.voice;

import android.util.Log;

/**
 * 语音 SDK 的应用凭证
 */
public final class KeyCenter {
    public static long appID() {
        return 0L;
    }

    public static String appSign() {
        return "YOUR_APP_SIGN";
    }

    void logMessage(String variable, boolean isPrint, Object object) {
        Log.d("KeyCenter", variable);
        Log.d("KeyCenter", variable);
        Log.d("KeyCenter", variable);
    }
}
