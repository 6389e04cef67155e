/* Stand-in for Huawei HMS push's RemoteMessage: the message's fields as a Bundle. */
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + bundle;
    }
}
