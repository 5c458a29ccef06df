package org.cj.download.task;

import org.cj.download.DownloadThread;
import org.cj.download.IDownloadListener;
import org.cj.download.info.DownInfo;

/**
 * download task class
 *
 */
public class DownloadTask implements ITask {

	/** task download id **/
	String id;
	
	/** task download info **/
	DownInfo info;
	
	/** task thread **/
	DownloadThread thread;
	
	/** task download listener **/
	IDownloadListener listener;
	
	/**
	 * Only the id is set here; thread and listener stay null until their setters are called.
	 */
	public DownloadTask(String id) {
		super();
		this.id = id;
	}
	
	/**
	 * The thread is handed out through getThread as a plain Runnable, so the caller decides where
	 * it runs.
	 */
	public DownloadTask(String id, DownloadThread thread,
			IDownloadListener listener) {
		super();
		this.id = id;
		this.thread = thread;
		this.listener = listener;
	}
	
	/**
	 * get download task id
	 */
	public String getId() {
		return id;
	}

	/**
	 * set download task id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * get download listener
	 */
	public IDownloadListener getListener() {
		return listener;
	}

	/**
	 * set download listener
	 */
	public void setListener(IDownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * get download thread
	 */
	@Override
	public Runnable getThread() {
		return thread;
	}

	public void setThread(DownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public DownInfo getInfo() {
		return info;
	}
	
}
