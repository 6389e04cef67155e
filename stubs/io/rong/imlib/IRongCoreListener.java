/* Stand-in for RongCloud IM's IRongCoreListener: the listener told of messages the server blocked. */
package io.rong.imlib;

import io.rong.imlib.model.BlockedMessageInfo;

public interface IRongCoreListener {
    interface MessageBlockListener {
        void onMessageBlock(BlockedMessageInfo info);
    }
}
