/*
 * Stand-in for RongCloud IM's RongIMClient: the older client facade. Its lookups and deletes work on
 * the same in-memory local store as RongCoreClient; the push switches and read times are kept here;
 * callbacks answer at once.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener connectionStatusListener;
    private boolean pushReceive = true;
    private boolean pushContentShow = true;
    private final Map<String, Long> readTimes = new HashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Custom message types: a fetched message of a type's MessageTag name is decoded with it. */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) RongCoreClient.getInstance().registerMessageType(type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void disconnect() {
        if (connectionStatusListener != null) connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void setPushReceiveStatus(boolean receive, OperationCallback callback) {
        // Only this flag changes, and success is reported at once; the SDK sends the setting to
        // its server, and that call can end in onError.
        pushReceive = receive;
        callback.onSuccess();
    }

    public void setPushContentShowStatus(boolean show, OperationCallback callback) {
        pushContentShow = show;
        callback.onSuccess();
    }

    /** Tells the other side this conversation is read up to timestamp. */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        if (type == null || targetId == null) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        // Only the time is kept here, while the SDK sends a read receipt message to the other side
        // of the conversation.
        readTimes.put(type.getValue() + "/" + targetId, timestamp);
        callback.onSuccess();
    }

    /** The local message with this server UID; null when this device holds none. */
    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        if (uid == null) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        callback.onSuccess(RongCoreClient.getInstance().findByUid(uid));
    }

    /** Deletes the local messages with these ids; true once done. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (messageIds == null || messageIds.length == 0) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        RongCoreClient.getInstance().delete(messageIds);
        callback.onSuccess(true);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }

        public String getMessage() { return message; }
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * Only these four states exist here, while the SDK's enum also has CONNECTED and
         * CONNECTING, among others.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            CONN_USER_BLOCKED(6, "User blocked by admin");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() { return value; }

            public String getMessage() { return message; }
        }
    }
}
