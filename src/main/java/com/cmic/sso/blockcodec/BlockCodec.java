package com.cmic.sso.blockcodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Encoder/decoder that applies change at block level
 */
public abstract class BlockCodec {

	
	public BlockCodec() {
	}
	
	/**
	 * The default ignores the stream and uses the fixed getBlockSize(); override it when each
	 * block's size is read from the input itself.
	 */
	protected int readBlockSize(PushbackInputStream in, OutputStream out) throws IOException {
		return getBlockSize();
	}
	
	protected void onStart(PushbackInputStream in, OutputStream out) throws IOException {
	
	}
	/**
	 * 
	 * @param in InputStream to read data from
	 * @param out OutputStream to write data to
	 * @param numBytes number of bytes to read / decode at once
	 * @throws IOException if IO error occurs or if errors during decoding
	 * @throws StopDecodingException if all work are done
	 */
	protected void processChunk(PushbackInputStream in, OutputStream out, int numBytes) throws IOException {
		// The decode loop ends only when this exception is thrown, so subclasses must throw it at
		// end of input or decode never returns.
		throw new StopDecodingException();
	}
	
	protected abstract int getBlockSize();
	
	protected abstract int getChunkSize();
	
	protected void onBlockEnd(PushbackInputStream in, OutputStream out) throws IOException {
	
	}
	
	protected void onEnd(PushbackInputStream in, OutputStream out) throws IOException {
	
	}
	
	protected int readBytes(InputStream in, byte[] buffer, int offset, int length) throws IOException {
		int readed;
		
		for (int i = 0; i < length; i++) {
			readed = in.read();
			if (readed == -1) {
				// Gives -1 only when nothing was read; a partial read returns the short count, so
				// callers must check it against length.
				return (i == 0) ? -1 : i; 
			}
			buffer[i + offset] = (byte)readed;
		}
		
		return length;
	}
	
	public void decode(InputStream in, OutputStream out) throws IOException {
		int blockSize;
		int pos;
		PushbackInputStream pushBackInputStream = new PushbackInputStream(in);
		
		
		onStart(pushBackInputStream, out);
		
		while (true) {
			try {
				blockSize = readBlockSize(pushBackInputStream, out);
				pos = 0;
				// Full chunks are taken while strictly below blockSize, and the last call gets the
				// remainder: blockSize 10 with chunk 4 gives 4, 4, 2, and blockSize 8 gives 4, 4.
				while (pos + getChunkSize() < blockSize) {
					processChunk(pushBackInputStream, out, getChunkSize());
					pos += getChunkSize();
				}
				
				if (pos + getChunkSize() == blockSize) {
					processChunk(pushBackInputStream, out, getChunkSize());
				} else {
					processChunk(pushBackInputStream, out, blockSize - pos);
				}
				onBlockEnd(pushBackInputStream, out);
			} catch (StopDecodingException e) {
				break;
			}
		}
		
		// Runs only after StopDecodingException; any other IOException skips it.
		onEnd(pushBackInputStream, out);
	}
	/**
	 * 解码为bytes
	 */
	public byte[] decodeToBytes(String s) throws IOException {
		byte b[] = new byte[s.length()];
		// This getBytes overload keeps only the low eight bits of each char.
		s.getBytes(0, s.length(), b, 0);
		ByteArrayInputStream in = new ByteArrayInputStream(b);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decode(in, out);
		return out.toByteArray();
	}
}
