package io.welvonix.music.utils.giftEffectView

/**
 * A user shown on a gift effect, as Lua sends it: the head picture is a URL or a local path.
 */
class UserInfo(
    val avatar: String? = null,
    private val isTwo: Int = 0
) {
    /** 1 when the effect shows two users' heads. */
    fun isTwo() = isTwo
}
