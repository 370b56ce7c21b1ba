package com.cmic.sso.blockcodec;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class BlockCodecTest {

    /** Copies input through, recording the chunk sizes asked for; stops at end of input. */
    static class CopyCodec extends BlockCodec {
        final List<Integer> chunks = new ArrayList<>();
        boolean ended;

        @Override
        protected void processChunk(PushbackInputStream in, OutputStream out, int numBytes) throws IOException {
            byte[] buf = new byte[numBytes];
            int n = readBytes(in, buf, 0, numBytes);
            if (n == -1) {
                throw new StopDecodingException();
            }
            chunks.add(numBytes);
            out.write(buf, 0, n);
        }

        @Override
        protected int getBlockSize() {
            return 10;
        }

        @Override
        protected int getChunkSize() {
            return 4;
        }

        @Override
        protected void onEnd(PushbackInputStream in, OutputStream out) {
            ended = true;
        }
    }

    /** The README's example: blocks of a length byte and that many bytes; decoding copies the bytes. */
    static class LengthBlocks extends BlockCodec {
        @Override protected int readBlockSize(PushbackInputStream in, OutputStream out) throws IOException {
            int size = in.read();
            if (size == -1) throw new StopDecodingException();
            return size;
        }
        @Override protected void processChunk(PushbackInputStream in, OutputStream out, int numBytes) throws IOException {
            byte[] chunk = new byte[numBytes];
            int n = readBytes(in, chunk, 0, numBytes);
            if (n == -1) throw new StopDecodingException();
            out.write(chunk, 0, n);
        }
        @Override protected int getBlockSize() { return 0; }  // each block's size is read instead
        @Override protected int getChunkSize() { return 4; }
    }

    @Test
    public void blockSizesReadFromTheStreamDecodeEachBlock() throws IOException {
        byte[] plain = new LengthBlocks().decodeToBytes("\u0003abc\u0005defgh");
        assertEquals("abcdefgh", new String(plain, "ISO-8859-1"));
    }

    @Test
    public void decodesInChunksUntilStopAndThenEnds() throws IOException {
        CopyCodec codec = new CopyCodec();
        byte[] out = codec.decodeToBytes("abcdefghijkl");
        assertEquals("abcdefghijkl", new String(out, "ISO-8859-1"));
        // block of 10 in chunks 4, 4, 2; the next block reads 2 bytes in a 4-chunk, then stops
        assertEquals(Arrays.asList(4, 4, 2, 4), codec.chunks);
        assertEquals(true, codec.ended);
    }
}
