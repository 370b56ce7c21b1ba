/*
 * Runs a subclass-supplied processBlock over one input stream again and again, asking for 4 bytes
 * per call and resetting a running count each time it reaches 72. The loop ends only when
 * processBlock throws StreamException. The base processBlock throws at once, so without an
 * override transform returns after the first call.
 */
package com.sdk.base.framework.stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class ChunkedStreamFilter {
    // Handles the input in lines of 72 bytes, 4 bytes per block, until processBlock signals the end.
    public final void transform(InputStream in, OutputStream out) {
        PushbackInputStream pin = new PushbackInputStream(in);
        int totalRead = 0;
        while (true) {
            try {
                totalRead += 4;
                if (totalRead < 72) {
                    processBlock(pin, out, 4);
                } else if (totalRead == 72) {
                    processBlock(pin, out, 4);
                    totalRead = 0;
                } else {
                    processBlock(pin, out, 72 - (totalRead - 4));
                    totalRead = 0;
                }
            } catch (StreamException e) {
                return;
            }
        }
    }

    protected void processBlock(PushbackInputStream pin, OutputStream out, int bytesRequested) throws StreamException {
        throw new StreamException();
    }
}
