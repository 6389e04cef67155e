/* Stand-in for RongCloud push's PushType: the push channels. */
package io.rong.push;

public enum PushType {
    /**
     * Fewer channels than the SDK's PushType, which also has GOOGLE.
     */
    RONG, HUAWEI, XIAOMI, MEIZU, VIVO, OPPO
}
