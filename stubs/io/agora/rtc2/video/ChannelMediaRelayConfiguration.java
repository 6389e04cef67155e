/* Stand-in for the Agora voice engine's relay settings (io.agora.rtc2.video.ChannelMediaRelayConfiguration). */
package io.agora.rtc2.video;

import java.util.HashMap;
import java.util.Map;

public class ChannelMediaRelayConfiguration {
    private ChannelMediaInfo src;
    private final Map<String, ChannelMediaInfo> dest = new HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo src) { this.src = src; }
    public void setDestChannelInfo(String channelName, ChannelMediaInfo info) { dest.put(channelName, info); }
}
