package com.mivetia.stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Test data: serves every video file as a 2 s mono 8 kHz mu-law WAV. Robolectric has no decoder
 * for it, so no renderer is enabled and the player's own clock plays it (as in PlayerViewTest),
 * which lets the feed's player reach its playing state.
 */
public final class PlayableVideos {
    private PlayableVideos() {
    }

    public static void serve(StubServer server) {
        int data = 8000 * 2;
        byte[] wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(data).array();
        server.route("GET", "/static/video/*", c -> StubServer.bytes("audio/wav", wav));
    }
}
