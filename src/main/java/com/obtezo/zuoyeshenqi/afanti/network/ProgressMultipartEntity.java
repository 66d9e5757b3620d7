/*
 * Multipart entity that reports upload progress by wrapping the output stream it writes to.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public ProgressMultipartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A fresh wrapper for each writeTo call restarts the count at zero, for example when the
		// entity is written again.
		super.writeTo(new ProgressOutputStream(outstream, listener));
	}
}
