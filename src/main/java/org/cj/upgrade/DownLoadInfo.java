/*
 * Plain holder for an upgrade's description, mode, byte size and package URL, filled through
 * setters and read by AppUpgrade.
 */
package org.cj.upgrade;

/**
 * 新版本信息: mode 1 可选升级, 2 必须升级; size 字节
 */
public class DownLoadInfo {
	private String des;
	private int mode;
	private int size;
	private String url;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
