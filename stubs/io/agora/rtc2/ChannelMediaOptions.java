/* Stand-in for the Agora voice engine's join/update options (io.agora.rtc2.ChannelMediaOptions). */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public String token;
}
