/* Stand-in for the Agora voice engine's relay settings (io.agora.rtc2.video.ChannelMediaRelayConfiguration). */
package io.agora.rtc2.video;

public class ChannelMediaRelayConfiguration {
    /**
     * Both setters store nothing here, while the SDK's class keeps the source entry and a map of
     * destination entries by channel name.
     */
    public void setSrcChannelInfo(ChannelMediaInfo src) {}
    public void setDestChannelInfo(String channelName, ChannelMediaInfo info) {}
}
