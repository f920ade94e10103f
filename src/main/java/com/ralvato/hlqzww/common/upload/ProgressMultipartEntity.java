/*
 * Multipart HTTP entity in browser-compatible mode that counts the bytes it writes and passes the
 * running total to a ProgressListener. writeTo wraps the target stream in the inner
 * ProgressOutputStream, whose write methods delegate first and then report.
 */
package com.ralvato.hlqzww.common.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带进度监听通知的HTTP请求
 * 
 */
public class ProgressMultipartEntity extends MultipartEntity {

	/** 进度监听对象 */
	private ProgressListener listener;
	private OutputStream outputStream;
	private ProgressOutputStream progressStream;

	public ProgressMultipartEntity(final ProgressListener listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outputStream) throws IOException {
		// The wrapper is reused while the same stream is passed in, so the count keeps growing
		// across repeated writes to it. A different stream gets a fresh wrapper counting from
		// zero.
		if (this.outputStream == null || this.outputStream != outputStream) {
			this.outputStream = outputStream;
			progressStream = new ProgressOutputStream(outputStream);
		}
		super.writeTo(progressStream);
	}

	/**
	 * 进度输出流
	 * 
	 */
	private class ProgressOutputStream extends FilterOutputStream {

		/** 写入的字节 */
		private long bytesWritten = 0;
		private OutputStream out;

		public ProgressOutputStream(final OutputStream out) {
			super(out);
			this.out = out;
		}

		@Override
		public void write(byte[] buffer, int offset, int length)
				throws IOException {
			// Writing straight to out rather than through super.write stops FilterOutputStream
			// from splitting the array into single-byte writes, which would count each byte twice.
			out.write(buffer, offset, length);
			bytesWritten += length;
			if (listener != null) {
				listener.onProgress(bytesWritten);
			}
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			bytesWritten++;
			if (listener != null) {
				listener.onProgress(bytesWritten);
			}
		}
	}
}
