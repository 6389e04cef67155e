/* Stand-in for the Meizu push SDK's RegisterStatus: the push id a registration gave. */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() { return pushId; }

    @Override
    public String toString() {
        return "RegisterStatus{" + pushId + "}";
    }
}
