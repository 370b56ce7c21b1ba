// Stand-in for the OneTrack statistics SDK (served by no registry): its setup, as the app builds it.
package com.xiaomi.onetrack;

public class Configuration {
    private final String appId;
    private final String channel;
    private final boolean international;
    private final boolean exceptionCatcherEnable;
    private final OneTrack.Mode mode;

    private Configuration(Builder builder) {
        appId = builder.appId;
        channel = builder.channel;
        international = builder.international;
        exceptionCatcherEnable = builder.exceptionCatcherEnable;
        mode = builder.mode;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isInternational() {
        return international;
    }

    public boolean isExceptionCatcherEnable() {
        return exceptionCatcherEnable;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    public static class Builder {
        private String appId;
        private String channel;
        private boolean international;
        private boolean exceptionCatcherEnable;
        private OneTrack.Mode mode = OneTrack.Mode.APP;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setInternational(boolean international) {
            this.international = international;
            return this;
        }

        public Builder setExceptionCatcherEnable(boolean enable) {
            this.exceptionCatcherEnable = enable;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            this.mode = mode;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
