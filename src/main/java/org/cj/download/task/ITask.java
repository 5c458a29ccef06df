/*
 * Pairs the Runnable that performs a download with the DownInfo it works on.
 */
package org.cj.download.task;

import org.cj.download.info.DownInfo;

/**
 * 下载任务
 */
public interface ITask {

	Runnable getThread();

	DownInfo getInfo();
}
