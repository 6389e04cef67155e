/* Stand-in for the Agora voice engine's relay channel entry (io.agora.rtc2.video.ChannelMediaInfo). */
package io.agora.rtc2.video;

public class ChannelMediaInfo {
    /**
     * The arguments are dropped here, while the SDK's class keeps them in its channelName, token
     * and uid fields.
     */
    public ChannelMediaInfo(String channelName, String token, int uid) {
    }
}
