/*
 * Single callback through which DownloadThread reports start, progress, completion and failure.
 */
package org.cj.download;

/**
 * 下载状态回调, 在下载线程中调用
 */
public interface IDownloadListener {

	void onResponse(RespObj respObj);
}
