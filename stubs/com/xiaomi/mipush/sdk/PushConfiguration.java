// Stand-in for the Xiaomi push SDK (served by no registry): which vendor channels registerPush
// opens besides its own.
package com.xiaomi.mipush.sdk;

public class PushConfiguration {
    private boolean openHmsPush;
    private boolean openCOSPush;
    private boolean openFTOSPush;

    public boolean getOpenHmsPush() {
        return openHmsPush;
    }

    public boolean getOpenCOSPush() {
        return openCOSPush;
    }

    public boolean getOpenFTOSPush() {
        return openFTOSPush;
    }

    public static class PushConfigurationBuilder {
        private final PushConfiguration configuration = new PushConfiguration();

        public PushConfigurationBuilder openHmsPush(boolean open) {
            configuration.openHmsPush = open;
            return this;
        }

        public PushConfigurationBuilder openCOSPush(boolean open) {
            configuration.openCOSPush = open;
            return this;
        }

        public PushConfigurationBuilder openFTOSPush(boolean open) {
            configuration.openFTOSPush = open;
            return this;
        }

        public PushConfiguration build() {
            return configuration;
        }
    }
}
