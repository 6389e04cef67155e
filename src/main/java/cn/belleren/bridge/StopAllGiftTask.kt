/*
 * A single shared Runnable that calls GiftEffect.stopAll when run.
 */
package cn.belleren.bridge

import io.welvonix.music.utils.giftEffectView.GiftEffect

object StopAllGiftTask : Runnable {
    override fun run() {
        GiftEffect.stopAll()
    }
}
