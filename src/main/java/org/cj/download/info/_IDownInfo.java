/*
 * Describes a file to download: its identity, source URL, size, target folder and a file name that
 * can be changed.
 */
package org.cj.download.info;

/**
 * 下载文件信息
 */
public interface _IDownInfo {

	String getId();

	String getUrl();

	long getSize();

	String getPath();

	String getName();

	void setName(String name);
}
