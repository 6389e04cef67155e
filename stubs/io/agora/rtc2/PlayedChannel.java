/*
 * Not part of the Agora SDK: the one entry by which a run plays the other side of the voice
 * channel for the stand-in RtcEngine - a second user joining, sending stream messages, leaving,
 * and the volume reports the engine makes from what it hears (uid 0 in a report is the local
 * user). Each reaches the engine's handler (on the main looper) only while the engine is in a
 * channel; stream messages and volume need the sender to have joined (volume also needs
 * enableAudioVolumeIndication with an interval above 0).
 */
package io.agora.rtc2;

import java.nio.charset.StandardCharsets;

public final class PlayedChannel {
    private PlayedChannel() {}

    private static RtcEngine inChannel() {
        RtcEngine e = RtcEngine.current;
        return e != null && e.channel != null ? e : null;
    }

    public static void userJoins(int uid) {
        RtcEngine e = inChannel();
        // The handler always gets elapsed 0 here, where Agora reports the milliseconds since the
        // local user joined.
        if (e != null && e.remoteUsers.add(uid)) e.post(() -> e.handler.onUserJoined(uid, 0));
    }

    public static void userLeaves(int uid) {
        RtcEngine e = inChannel();
        // Reason is always 0 here, Agora's USER_OFFLINE_QUIT; Agora reports a dropped connection
        // or a switch to audience with other reasons.
        if (e != null && e.remoteUsers.remove(uid)) e.post(() -> e.handler.onUserOffline(uid, 0));
    }

    public static void userSends(int uid, int streamId, String text) {
        RtcEngine e = inChannel();
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        if (e != null && e.remoteUsers.contains(uid)) e.post(() -> e.handler.onStreamMessage(uid, streamId, data));
    }

    /** One volume report; each speaker's uid must be 0 (local) or a joined user. */
    public static void volumeReport(int totalVolume, IRtcEngineEventHandler.AudioVolumeInfo... speakers) {
        RtcEngine e = inChannel();
        if (e == null || e.volumeInterval <= 0) return;
        for (IRtcEngineEventHandler.AudioVolumeInfo s : speakers) {
            if (s.uid != 0 && !e.remoteUsers.contains(s.uid)) return;
        }
        e.post(() -> e.handler.onAudioVolumeIndication(speakers, totalVolume));
    }

    /** A speaker entry for volumeReport. */
    public static IRtcEngineEventHandler.AudioVolumeInfo speaker(int uid, int volume, double voicePitch) {
        IRtcEngineEventHandler.AudioVolumeInfo s = new IRtcEngineEventHandler.AudioVolumeInfo();
        s.uid = uid;
        s.volume = volume;
        s.voicePitch = voicePitch;
        return s;
    }
}
