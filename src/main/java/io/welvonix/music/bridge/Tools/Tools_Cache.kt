/*
 * Builds a "game" folder path inside the top activity's external files directory; if that
 * directory is null, the path starts with "null".
 */
package io.welvonix.music.bridge.Tools

import io.welvonix.music.utils.tool.DeviceUtil

fun Tools.Cache.Companion.getGameFinder(): String {
    val file =DeviceUtil.getTopActivity().getExternalFilesDir(null)
    return "${file?.absolutePath}/game"
}
