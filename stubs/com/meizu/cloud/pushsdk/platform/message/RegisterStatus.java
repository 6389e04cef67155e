/* Stand-in for the Meizu push SDK's RegisterStatus: the push id a registration gave. */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private String pushId;

    /**
     * Nothing sets pushId here, so this is always null.
     */
    public String getPushId() { return pushId; }
}
