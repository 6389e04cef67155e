/* Stand-in for RongCloud IM's Message: one stored message (local id, server UID, sent time, type name, body). */
package io.rong.imlib.model;

public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private int messageId;
    private final String uId;
    private final long sentTime;
    private final String objectName;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, String uId,
                   long sentTime, String objectName, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.uId = uId;
        this.sentTime = sentTime;
        this.objectName = objectName;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    /** The local id, given when the message enters this device's store (0 before). */
    public int getMessageId() { return messageId; }

    public void setMessageId(int messageId) { this.messageId = messageId; }

    public String getUId() { return uId; }

    public long getSentTime() { return sentTime; }

    @Override
    public String toString() {
        return "Message{" + messageId + ", " + uId + ", " + sentTime + ", " + objectName + "}";
    }
}
