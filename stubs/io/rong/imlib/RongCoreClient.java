/*
 * Stand-in for RongCloud IM's RongCoreClient: a small working client kept in memory. Each
 * conversation has a local store (this device) and a server side. The server holds each message as
 * its type's name and encoded bytes; a message reaches the local store decoded with the registered
 * type of that name (an unregistered type stays undecoded: no content). History queries page the
 * local store newest first; the remote query reads the server side and files what it fetched into
 * the local store. There is no real server: a run plays it through serverMessage(...) and
 * serverBlock(...). Callbacks answer at once, on the caller's thread.
 */
package io.rong.imlib;

import io.rong.imlib.model.BlockedMessageInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongCoreClient {
    private static final RongCoreClient INSTANCE = new RongCoreClient();
    private final Map<String, List<Message>> local = new HashMap<>();
    private final Map<String, List<Sent>> server = new HashMap<>();
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private IRongCoreListener.MessageBlockListener messageBlockListener;
    private int nextMessageId = 1;
    private int nextUid = 1;

    /** A message as the server holds it. */
    private static class Sent {
        final Conversation.ConversationType type;
        final String targetId, uId, objectName;
        final byte[] content;
        final long sentTime;

        Sent(Conversation.ConversationType type, String targetId, String uId, String objectName, byte[] content, long sentTime) {
            this.type = type;
            this.targetId = targetId;
            this.uId = uId;
            this.objectName = objectName;
            this.content = content;
            this.sentTime = sentTime;
        }
    }

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    synchronized void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public synchronized void setMessageBlockListener(IRongCoreListener.MessageBlockListener listener) {
        messageBlockListener = listener;
    }

    /**
     * The server's side: a message of type objectName (its encoded bytes) sent in this conversation
     * at sentTime. It is kept on the server; when deliveredHere it also reaches this device's local
     * store. Returns its UID.
     */
    public synchronized String serverMessage(Conversation.ConversationType type, String targetId, String objectName,
                                             byte[] content, long sentTime, boolean deliveredHere) {
        Sent sent = new Sent(type, targetId, "UID-" + nextUid++, objectName, content, sentTime);
        list(server, type, targetId).add(sent);
        if (deliveredHere) storeLocally(sent);
        return sent.uId;
    }

    /** The server's side: it blocks the message with this UID (no longer held) and tells the block listener. */
    public synchronized void serverBlock(String uId, int blockType, String extra) {
        for (List<Sent> messages : server.values()) {
            for (Sent sent : messages) {
                if (sent.uId.equals(uId)) {
                    messages.remove(sent);
                    if (messageBlockListener != null) {
                        messageBlockListener.onMessageBlock(new BlockedMessageInfo(sent.type, sent.targetId, uId, blockType, extra));
                    }
                    return;
                }
            }
        }
    }

    /** Local messages sent before the one with oldestMessageId (the latest when it is 0 or less), newest first, count at most. */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                                int count, IRongCoreCallback.ResultCallback<List<Message>> callback) {
        if (type == null || targetId == null || count <= 0) {
            callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> all = newestFirst(local, type, targetId);
        long time = Long.MAX_VALUE;
        for (Message m : all) {
            if (m.getMessageId() == oldestMessageId) time = m.getSentTime();
        }
        List<Message> page = new ArrayList<>();
        for (Message m : all) {
            if (page.size() < count && m.getSentTime() < time) page.add(m);
        }
        callback.onSuccess(page);
    }

    /**
     * Local messages around sentTime (now when 0 or less): up to before sent earlier and up to after
     * sent later, all newest first.
     */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, long sentTime,
                                                int before, int after, IRongCoreCallback.ResultCallback<List<Message>> callback) {
        if (type == null || targetId == null || before < 0 || after < 0) {
            callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            return;
        }
        long time = sentTime <= 0 ? Long.MAX_VALUE : sentTime;
        List<Message> older = new ArrayList<>();
        List<Message> newer = new ArrayList<>();
        List<Message> all = newestFirst(local, type, targetId);
        for (Message m : all) {
            if (m.getSentTime() < time && older.size() < before) older.add(m);
        }
        Collections.reverse(all);
        for (Message m : all) {
            if (m.getSentTime() > time && newer.size() < after) newer.add(0, m);
        }
        newer.addAll(older);
        callback.onSuccess(newer);
    }

    /** Server messages sent before dateTime (now when 0 or less), newest first, count at most; each is filed locally. */
    public synchronized void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime,
                                                      int count, IRongCoreCallback.ResultCallback<List<Message>> callback) {
        if (type == null || targetId == null || count <= 0) {
            callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            return;
        }
        long time = dateTime <= 0 ? Long.MAX_VALUE : dateTime;
        List<Sent> sent = new ArrayList<>(list(server, type, targetId));
        Collections.sort(sent, (a, b) -> Long.compare(b.sentTime, a.sentTime));
        List<Message> fetched = new ArrayList<>();
        for (Sent s : sent) {
            if (fetched.size() < count && s.sentTime < time) fetched.add(storeLocally(s));
        }
        callback.onSuccess(fetched);
    }

    synchronized Message findByUid(String uid) {
        for (List<Message> messages : local.values()) {
            for (Message m : messages) {
                if (m.getUId().equals(uid)) return m;
            }
        }
        return null;
    }

    synchronized boolean delete(int[] messageIds) {
        boolean removed = false;
        for (List<Message> messages : local.values()) {
            for (int id : messageIds) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getMessageId() == id) {
                        messages.remove(i);
                        removed = true;
                    }
                }
            }
        }
        return removed;
    }

    /** Files a server message locally (once: a held UID gives the message already stored), decoded with its registered type. */
    private Message storeLocally(Sent sent) {
        List<Message> messages = list(local, sent.type, sent.targetId);
        for (Message m : messages) {
            if (m.getUId().equals(sent.uId)) return m;
        }
        // A name with no registered type, or a failed construction, leaves the body null here,
        // while the SDK gives such a message an UnknownMessage body.
        MessageContent content = null;
        Class<? extends MessageContent> type = messageTypes.get(sent.objectName);
        if (type != null) {
            try {
                content = type.getConstructor(byte[].class).newInstance((Object) sent.content);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        Message message = new Message(sent.type, sent.targetId, sent.uId, sent.sentTime, sent.objectName, content);
        message.setMessageId(nextMessageId++);
        messages.add(message);
        return message;
    }

    private static <T> List<T> list(Map<String, List<T>> store, Conversation.ConversationType type, String targetId) {
        String key = type.getValue() + "/" + targetId;
        List<T> messages = store.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            store.put(key, messages);
        }
        return messages;
    }

    private static List<Message> newestFirst(Map<String, List<Message>> store, Conversation.ConversationType type, String targetId) {
        List<Message> sorted = new ArrayList<>(list(store, type, targetId));
        Collections.sort(sorted, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return sorted;
    }
}
