/*
 * Stand-in for the Agora voice engine (io.agora.rtc2.RtcEngine; its native libraries can't load
 * here). Calls return 0 (data streams return their id) and the events the real engine sends for
 * them are posted to the handler on the main looper after the call returns: join success and
 * connection state after joinChannel, leave after leaveChannel, role change after setClientRole
 * in a channel, relay states after the relay calls. What a second user does reaches the handler
 * only through PlayedChannel. destroy() drops events not yet delivered.
 */
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import io.agora.rtc2.internal.AudioRecordingConfiguration;
import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import java.util.HashSet;
import java.util.Set;

public class RtcEngine {
    static RtcEngine current;

    final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    String channel;
    int role = 2;
    int volumeInterval;
    final Set<Integer> remoteUsers = new HashSet<>();
    private int connectionState = 1;
    private int lastStreamId;
    private boolean speakerphone = true; // live broadcasting routes to the speaker

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (current == null) current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        current = null;
    }

    /** Runs an event on the main looper, unless this engine is destroyed by then. */
    void post(Runnable event) {
        main.post(() -> { if (current == this) event.run(); });
    }

    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        if (channel != null) return -17; // ERR_JOIN_CHANNEL_REJECTED: already in a channel
        channel = channelId;
        // getConnectionState returns 3 (connected) as soon as this call returns, before any event
        // is delivered; Agora reports 2 (connecting) until the join succeeds.
        connectionState = 3;
        post(() -> handler.onConnectionStateChanged(2, 0));
        post(() -> handler.onConnectionStateChanged(3, 1));
        // The uid is reported as passed, 0 included; Agora assigns a uid when 0 is passed and
        // reports that one instead.
        post(() -> handler.onJoinChannelSuccess(channelId, uid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            remoteUsers.clear();
            connectionState = 1;
            post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            post(() -> handler.onConnectionStateChanged(1, 5));
        }
        return 0;
    }

    public int setClientRole(int role) {
        int old = this.role;
        this.role = role;
        if (channel != null && old != role) post(() -> handler.onClientRoleChanged(old, role));
        return 0;
    }

    public int getConnectionState() { return connectionState; }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        return 0;
    }

    public int createDataStream(DataStreamConfig config) { return ++lastStreamId; }

    /**
     * Sends nothing, even in a channel, and never fails; Agora delivers the bytes to the channel's
     * other users.
     */
    public int sendStreamMessage(int streamId, byte[] message) { return 0; }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() { return speakerphone; }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        post(() -> handler.onChannelMediaRelayStateChanged(1, 0));
        post(() -> handler.onChannelMediaRelayStateChanged(2, 0));
        return 0;
    }

    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        post(() -> handler.onChannelMediaRelayEvent(7)); // RELAY_EVENT_PACKET_UPDATE_DEST_CHANNEL
        return 0;
    }

    public int stopChannelMediaRelay() {
        post(() -> handler.onChannelMediaRelayStateChanged(0, 0));
        return 0;
    }

    /**
     * These setters change nothing here and always return 0; Agora applies each setting or returns
     * a negative error code.
     */
    public int setChannelProfile(int profile) { return 0; }
    public int setAudioProfile(int profile, int scenario) { return 0; }
    public int updateChannelMediaOptions(ChannelMediaOptions options) { return 0; }
    public int renewToken(String token) { return 0; }
    public int enableLocalAudio(boolean enabled) { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
    public int muteAllRemoteAudioStreams(boolean muted) { return 0; }
    public int muteRemoteAudioStream(int uid, boolean muted) { return 0; }
    public int selectAudioTrack(int audioIndex) { return 0; }
    public int adjustRecordingSignalVolume(int volume) { return 0; }
    public int setAudioMixingDualMonoMode(Constants.AudioMixingDualMonoMode mode) { return 0; }
    public int startAudioRecording(AudioRecordingConfiguration config) { return 0; }
    public int stopAudioRecording() { return 0; }
    public int setInEarMonitoringVolume(int volume) { return 0; }
    public int enableInEarMonitoring(boolean enabled, int includeAudioFilters) { return 0; }
    public int setParameters(String parameters) { return 0; }
    public int setAudioEffectPreset(int preset) { return 0; }
    public int setVoiceConversionPreset(int preset) { return 0; }
    public int setAudioEffectParameters(int preset, int param1, int param2) { return 0; }
    public int setVoiceBeautifierParameters(int preset, int param1, int param2) { return 0; }
    public int setVoiceBeautifierPreset(int preset) { return 0; }
}
