/*
 * Read-only status snapshot for one download, keyed by its URL. Its package-private constructor
 * means only this package creates them.
 */
package org.cj.download;

/**
 * 下载状态: 0 开始, 1 进度, 4 完成, 5 失败
 */
public class RespObj {

	static final int START = 0;
	static final int PROGRESS = 1;
	static final int DONE = 4;
	static final int FAILED = 5;

	/** 下载地址 **/
	private String id;
	private int status;
	/** 百分比 **/
	private int progress;

	RespObj(String id, int status, int progress) {
		this.id = id;
		this.status = status;
		this.progress = progress;
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public int getProgress() {
		return progress;
	}
}
