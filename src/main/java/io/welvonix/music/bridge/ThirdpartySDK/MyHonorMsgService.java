/*
 * Holds one method that ignores its argument and returns a fixed string.
 */
package io.welvonix.music.bridge.ThirdpartySDK;

public class MyHonorMsgService {
    public String MyHonorMsgServiceisannotate(Object o) {
        return "filenameannotate";
    }
}
