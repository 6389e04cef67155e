/* Stand-in for the Agora media player (io.agora.mediaplayer.IMediaPlayer), named by KTVApi only. */
package io.agora.mediaplayer;

/**
 * No methods here, unlike Agora's media player, which declares open, play and stop.
 */
public interface IMediaPlayer {}
