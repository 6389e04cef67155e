/*
 * Two build modes, debug and release, as enum constants.
 */
package io.welvonix.music.utils.tool

enum class TypeEnum {
    /**
     * 开放调试
     */
    debug,
    /**
     * 开放发布
     */
    release
}
