/*
 * Uploads one file as a multipart POST and reports percentage progress, then the server's reply,
 * to a caller-supplied ProgressListener. Each method builds a CustomThreadAsyncTask. Its
 * doInBackground wraps the file in a ProgressMultipartEntity, whose inner listener turns
 * cumulative byte counts into percentages and publishes them. onProgressUpdate hands those
 * percentages to reportProgress, and onPostExecute delivers the response bytes or a failure. The
 * task's totalLength field is shared by the background work and the byte listener, so it must be
 * set before sending starts.
 */
package com.ralvato.hlqzww.common.upload;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 文件上传器
 * 
 */
public class FileUploader {

	/**
	 * 上传文件
	 * 
	 * @param path
	 *            上传地址
	 * @param file
	 *            要上传的文件对象
	 * @param listener
	 *            进度监听对象
	 */
	public static void uploadFile(final String path, final File file,
								  final ProgressListener listener) {
		new CustomThreadAsyncTask<Void, Integer, Object>() {
			/** 上传数据的总长度 */
			private long totalLength;

			@Override
			protected void onProgressUpdate(Object[] values) {
				reportProgress((Integer[]) values);
			}

			@Override
			protected Object doInBackground(Void... params) {
				ProgressMultipartEntity mpEntity = null;
				ProgressListener bytesListener = new ProgressListener() {
					@Override
					public void onSuccess(byte[] resultData) {
					}

					@Override
					public void onProgress(long writeBytes) {
						// Converts the cumulative byte count to a whole percentage: for a
						// 2000-byte body with 500 bytes written, 500 / 2000f * 100 = 25. The float
						// division keeps the fraction until the final truncation.
						int progress = (int) ((writeBytes / (float) totalLength) * 100.0);
						publishProgress(progress);
					}

					@Override
					public void onFailure() {
					}
				};
				mpEntity = new ProgressMultipartEntity(bytesListener);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("Filedata", cbFile);
				// The length is read after the file part is added, so it covers the whole encoded
				// body that the byte counts are measured against.
				totalLength += mpEntity.getContentLength();
				byte[] response = null;
				try {
					response = MultipartHttpClient.send(path, mpEntity,
							"POST");
				} catch (ClientProtocolException e) {
					// A protocol or I/O failure is only printed, and response stays null, which
					// onPostExecute reports through onFailure.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			/** 进度结果返回 */
			protected void reportProgress(Integer... values) {
				super.onProgressUpdate(values);
				// Only a single-value update is forwarded. A null listener silences progress
				// without stopping the upload.
				if (null != values && values.length == 1) {
					Integer value = values[0];
					if (null != listener) {
						listener.onProgress(value);
					}
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// With no listener the result is dropped. Otherwise a non-null response means
				// success, and null, including after a caught exception, means failure.
				if (null == listener) {
					return;
				}
				if (result != null) {
					listener.onSuccess((byte[]) result);
				} else {
					listener.onFailure();
				}
			}
		}.execute();
	}

	/**
	 * 异步上传文件
	 * 
	 * @param path
	 *            上传地址
	 * @param file
	 *            要上传的文件对象
	 * @param listener
	 *            进度监听对象
	 */
	public static void uploadFileAsync(final String path, final File file,
									   final ProgressListener listener) {
		// Same steps as uploadFile: builds and starts an identical task.
		new CustomThreadAsyncTask<Void, Integer, Object>() {
			/** 上传数据的总长度 */
			private long totalLength;

			@Override
			protected void onProgressUpdate(Object[] values) {
				reportProgress((Integer[]) values);
			}

			@Override
			protected Object doInBackground(Void... params) {
				ProgressMultipartEntity mpEntity = null;
				ProgressListener bytesListener = new ProgressListener() {
					@Override
					public void onSuccess(byte[] resultData) {
					}

					@Override
					public void onProgress(long writeBytes) {
						int progress = (int) ((writeBytes / (float) totalLength) * 100.0);
						publishProgress(progress);
					}

					@Override
					public void onFailure() {
					}
				};
				mpEntity = new ProgressMultipartEntity(bytesListener);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("Filedata", cbFile);
				totalLength += mpEntity.getContentLength();
				byte[] response = null;
				try {
					response = MultipartHttpClient.send(path, mpEntity,
							"POST");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			/** 进度结果返回 */
			protected void reportProgress(Integer... values) {
				super.onProgressUpdate(values);
				if (null != values && values.length == 1) {
					Integer value = values[0];
					if (null != listener) {
						listener.onProgress(value);
					}
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (null == listener) {
					return;
				}
				if (result != null) {
					listener.onSuccess((byte[]) result);
				} else {
					listener.onFailure();
				}
			}
		}.execute();
	}

}
