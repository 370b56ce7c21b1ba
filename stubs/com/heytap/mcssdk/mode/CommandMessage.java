// Stand-in for the HeyTap push SDK (mcssdk, served by no registry): one CommandMessage.
package com.heytap.mcssdk.mode;

public class CommandMessage {
    private final String content;

    public CommandMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CommandMessage{content=" + content + "}";
    }
}
