package io.welvonix.music.utils.location

/**
 * code 0: a position was found; -1: none, msg says why.
 */
class LocationResultBean(
    var code: Int = 0,
    var msg: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
