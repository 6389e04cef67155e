/* Stand-in for the Agora voice engine's constants (io.agora.rtc2.Constants): the dual-mono modes. */
package io.agora.rtc2;

public class Constants {
    public enum AudioMixingDualMonoMode {
        AUDIO_MIXING_DUAL_MONO_AUTO, AUDIO_MIXING_DUAL_MONO_L, AUDIO_MIXING_DUAL_MONO_R, AUDIO_MIXING_DUAL_MONO_MIX
    }
}
