/* Stand-in for RongCloud IM's Conversation: only its ConversationType. */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * The SDK's enum has more types than these, such as PUBLIC_SERVICE, so setValue gives
         * PRIVATE here for their numbers.
         */
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) { this.value = value; }

        public int getValue() { return value; }

        /** The type with this number; PRIVATE for an unknown one, as the SDK does. */
        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) {
                if (type.value == code) return type;
            }
            return PRIVATE;
        }
    }
}
