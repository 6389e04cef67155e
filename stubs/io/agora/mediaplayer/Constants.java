/* Stand-in for the Agora media player's constants (io.agora.mediaplayer.Constants): the types KTVApi names. */
package io.agora.mediaplayer;

public class Constants {
    /**
     * No constants here; Agora's enums list the player's states and errors.
     */
    public enum MediaPlayerState {}
    public enum MediaPlayerError {}
}
