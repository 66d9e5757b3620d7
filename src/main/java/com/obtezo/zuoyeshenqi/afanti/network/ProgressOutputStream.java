/*
 * Output stream wrapper that counts the bytes passed through and reports the running total to the
 * listener after each write.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

	private final ProgressListener listener;
	private long bytesWritten;

	public ProgressOutputStream(OutputStream out, ProgressListener listener) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		bytesWritten++;
		listener.onProgress(bytesWritten);
	}

	/**
	 * Overridden so that an array goes through in one call; FilterOutputStream's default would
	 * split it into single-byte writes, and its write(byte[]) reaches this method.
	 */
	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		bytesWritten += length;
		listener.onProgress(bytesWritten);
	}
}
