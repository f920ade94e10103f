package com.ralvato.hlqzww.common.upload;

/**
 * 上传文件进度监听接口
 * 
 */
public interface ProgressListener {

	/**
	 * 当前进度进行通知
	 * 
	 * @param bytes
	 *            当前进行的总长度
	 */
	void onProgress(long bytes);

	/** 上传成功 */
	void onSuccess(byte[] result);

	/** 上传失败 */
	void onFailure();
}
