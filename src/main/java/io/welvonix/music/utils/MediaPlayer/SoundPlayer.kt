package io.welvonix.music.utils.MediaPlayer

import android.util.Log

/**
 * Keeps a pool of AudioPlayers. A call reuses the first one that is not playing, paused or
 * preparing, or adds a new one.
 */
class SoundPlayer {
    var soundids: HashMap<String, AudioPlayer> = HashMap<String, AudioPlayer>()
    var players: ArrayList<AudioPlayer> = ArrayList<AudioPlayer>()

    fun play(file: String, cycle: Int = 1) {
        var player: AudioPlayer? = null
        if (!players.isEmpty()) {
            val iterator: Iterator<AudioPlayer> = players.iterator()
            while (iterator.hasNext()) {
                player = iterator.next()
                // A paused or preparing player still holds its file.
                if (!player.isPlaying() && player.player?.state !in listOf(CustomMediaPlayer.MediaStatus.PAUSED, CustomMediaPlayer.MediaStatus.PREPARING)) {
                    break
                }
                player = null
            }
            if (player == null) {
                player = creatPlayer()
            }
        } else {
            player = creatPlayer()
        }
        player?.let { player.play(file, cycle) }
        // Each file maps to the player that played it last; a reused player's earlier file loses
        // its mapping, so stop, pause and the other per-file calls never reach another file.
        player?.let { soundids.values.remove(player); soundids.put(file, player) }
    }

    fun stop(file: String) {
        var player: AudioPlayer? = null
        if (soundids.containsKey(file)) {
            player = soundids.get(file)
            // Only non-null players are put in soundids, so the containsKey check keeps this from
            // throwing.
            player!!.stop()
        }
    }

    fun pause(file: String) {
        var player: AudioPlayer? = null
        if (soundids.containsKey(file)) {
            player = soundids.get(file)
            player!!.pause()
        }
    }

    /**
     * continued calls start() on the prepared player. resume reloads the file from its start.
     */
    fun continued(file: String) {
        var player: AudioPlayer? = null
        if (soundids.containsKey(file)) {
            player = soundids.get(file)
            player!!.start()
        }
    }

    fun resume(file: String) {
        var player: AudioPlayer? = null
        if (soundids.containsKey(file)) {
            player = soundids.get(file)
            player!!.resume()
        }
    }

    fun setVolume(file: String, v: Float) {
        var player: AudioPlayer? = null
        if (soundids.containsKey(file)) {
            player = soundids.get(file)
            player!!.setAudioVolume(v)
        }
    }

    fun setAllVolume(v: Float) {
        val iterator: Iterator<AudioPlayer> = players.iterator()
        while (iterator.hasNext()) {
            val player: AudioPlayer = iterator.next()
            player.setAudioVolume(v)
        }
    }

    fun getAllVolume(): Float {
        // This throws NoSuchElementException until play has created at least one player.
        return players.first().volume
    }

    fun stopAll() {
        val iterator: Iterator<AudioPlayer> = players.iterator()
        while (iterator.hasNext()) {
            val player: AudioPlayer = iterator.next()
            player.stop()
        }
    }

    private fun creatPlayer(): AudioPlayer {
        val player: AudioPlayer = AudioPlayer()
        players.add(player)
        // Players stay in the pool after completion, ready for reuse.
        player.onCompletion = {

        }
        return player
    }

    fun SoundPlayeraisHELP(parsInfo: String,function: (Boolean)->Unit) {
        Log.d("SoundPlayer", parsInfo);
        Log.d("SoundPlayer", parsInfo);
        Log.d("SoundPlayer", parsInfo);
    }
}
