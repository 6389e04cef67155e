/* Stand-in for RongCloud push's PushConfig: which vendor channels are switched on. */
package io.rong.push.pushconfig;

import io.rong.push.PushType;

import java.util.EnumSet;
import java.util.Set;

public class PushConfig {
    public final Set<PushType> enabled;

    private PushConfig(Set<PushType> enabled) {
        this.enabled = enabled;
    }

    public static class Builder {
        private final Set<PushType> enabled = EnumSet.noneOf(PushType.class);

        private Builder on(boolean on, PushType type) {
            if (on) enabled.add(type);
            return this;
        }

        public Builder enableRongPush(boolean on) { return on(on, PushType.RONG); }

        public Builder enableHWPush(boolean on) { return on(on, PushType.HUAWEI); }

        /**
         * The app id, key and secret passed here and to the Oppo and MeiZu switches are ignored in
         * this stub, unlike RongCloud's PushConfig, which keeps them for registering with that
         * vendor.
         */
        public Builder enableMiPush(String appId, String appKey) { return on(true, PushType.XIAOMI); }

        public Builder enableOppoPush(String appKey, String appSecret) { return on(true, PushType.OPPO); }

        public Builder enableVivoPush(boolean on) { return on(on, PushType.VIVO); }

        public Builder enableMeiZuPush(String appId, String appKey) { return on(true, PushType.MEIZU); }

        public PushConfig build() { return new PushConfig(enabled); }
    }
}
