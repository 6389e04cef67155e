/*
 * Stand-in for RongCloud push's Vivo receiver: the Vivo reg id goes to PushManager as the Vivo
 * token, and a click on a Rong notification (its skip content) reaches the app's PushEventListener.
 */
package io.rong.push.platform.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.core.PushUtils;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushManager.getInstance().onReceiveToken(context, PushType.VIVO, regId);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        PushManager.getInstance().onNotificationMessageClicked(context, null, PushType.VIVO,
                PushUtils.transformToPushMessage(message.getSkipContent()));
    }
}
