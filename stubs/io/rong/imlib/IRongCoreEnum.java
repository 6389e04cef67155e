/* Stand-in for RongCloud IM's IRongCoreEnum: the error codes the in-memory client answers with. */
package io.rong.imlib;

public interface IRongCoreEnum {
    enum CoreErrorCode {
        /**
         * Only PARAMETER_ERROR exists here, while the SDK's enum has many more codes.
         */
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        CoreErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }

        public String getMessage() { return message; }
    }
}
