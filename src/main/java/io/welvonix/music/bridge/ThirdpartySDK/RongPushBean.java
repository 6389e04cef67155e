/*
 * Mutable holder that pairs a push vendor type with its registration token.
 */
package io.welvonix.music.bridge.ThirdpartySDK;

import io.rong.push.PushType;

public class RongPushBean {

    public PushType pushType;
    /**
     * Starts as an empty string; callers assign the vendor token, which can be null.
     */
    public String token="";

}
