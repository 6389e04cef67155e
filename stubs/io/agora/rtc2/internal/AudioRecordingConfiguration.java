/* Stand-in for the Agora voice engine's recording settings (io.agora.rtc2.internal.AudioRecordingConfiguration). */
package io.agora.rtc2.internal;

public class AudioRecordingConfiguration {
    public String filePath;
    public int quality;
    public int fileRecordOption;
    public int sampleRate;
    public int recordingChannel;
}
