/*
 * Stand-in for RongCloud IM's RongCoreClient: a small working client kept in memory. Each
 * conversation has a local store (this device) and a server side. History queries page the local
 * store newest first; the remote query reads the server side and files what it fetched into the
 * local store. There is no real server: a run plays it through serverMessage(...).
 * Callbacks answer at once, on the caller's thread.
 */
package io.rong.imlib;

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
    private final Map<String, List<Message>> server = new HashMap<>();
    private int nextMessageId = 1;
    private int nextUid = 1;

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    /**
     * The server's side: a message sent in this conversation at sentTime. It is kept on the server;
     * when deliveredHere it also reaches this device's local store. Returns it (UID set).
     */
    public synchronized Message serverMessage(Conversation.ConversationType type, String targetId,
                                              MessageContent content, long sentTime, boolean deliveredHere) {
        Message message = new Message(type, targetId, "UID-" + nextUid++, sentTime, content);
        list(server, type, targetId).add(message);
        if (deliveredHere) storeLocally(message);
        return message;
    }

    /** Local messages older than oldestMessageId (the latest when it is 0 or less), newest first, count at most. */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                                int count, IRongCoreCallback.ResultCallback<List<Message>> callback) {
        if (type == null || targetId == null || count <= 0) {
            callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> page = new ArrayList<>();
        for (Message m : newestFirst(local, type, targetId)) {
            if (page.size() < count && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) page.add(m);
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
        List<Message> fetched = new ArrayList<>();
        for (Message m : newestFirst(server, type, targetId)) {
            if (fetched.size() < count && m.getSentTime() < time) {
                storeLocally(m);
                fetched.add(m);
            }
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

    private void storeLocally(Message message) {
        List<Message> messages = list(local, message.getConversationType(), message.getTargetId());
        if (messages.contains(message)) return;
        if (message.getMessageId() == 0) message.setMessageId(nextMessageId++);
        messages.add(message);
    }

    private static List<Message> list(Map<String, List<Message>> store, Conversation.ConversationType type, String targetId) {
        String key = type.getValue() + "/" + targetId;
        List<Message> messages = store.get(key);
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
