/* Stand-in for RongCloud IM's BlockedMessageInfo: what the server tells of a message it blocked. */
package io.rong.imlib.model;

public class BlockedMessageInfo {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String blockMsgUId;
    private final int type;
    private final String extra;

    public BlockedMessageInfo(Conversation.ConversationType conversationType, String targetId,
                              String blockMsgUId, int type, String extra) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.blockMsgUId = blockMsgUId;
        this.type = type;
        this.extra = extra;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public String getBlockMsgUId() { return blockMsgUId; }

    public int getType() { return type; }

    public String getExtra() { return extra; }

    @Override
    public String toString() {
        return "BlockedMessageInfo{" + conversationType + ", " + targetId + ", " + blockMsgUId + ", " + type + ", " + extra + "}";
    }
}
