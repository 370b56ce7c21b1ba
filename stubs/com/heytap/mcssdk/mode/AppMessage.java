// Stand-in for the HeyTap push SDK (mcssdk, served by no registry): one AppMessage.
package com.heytap.mcssdk.mode;

public class AppMessage {
    private final String content;

    public AppMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{content=" + content + "}";
    }
}
