/*
 * Forwards both calls unchanged to utilcodex's class of the same name and keeps no state of its
 * own.
 */
package io.welvonix.music.utils.tool

/**
 * The system clipboard, through utilcodex.
 */
object ClipboardUtils {
    fun copyText(text: String) = com.blankj.utilcode.util.ClipboardUtils.copyText(text)

    /** The first clip as text, or "" when empty. */
    fun getText(): CharSequence = com.blankj.utilcode.util.ClipboardUtils.getText()
}
