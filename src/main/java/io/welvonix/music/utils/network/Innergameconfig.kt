/*
 * Holds a game id and version string, defaulting to empty and 0.0.0.
 */
package io.welvonix.music.utils.network

import java.io.Serializable

class Innergameconfig : Serializable {
    var gameid: String = ""
    var version: String = "0.0.0"
}
