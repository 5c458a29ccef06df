/*
 * Runs Task objects on a pool of ten worker threads that belong to this thread group. execute
 * appends a task to a shared queue under the group's lock and wakes a waiting worker. Each worker
 * takes tasks first-in-first-out through getTask, posts the request, retries some failures, and
 * passes the finished task to a Handler that calls the task's listener with its response and
 * outcome. closePool marks the pool closed, wakes and joins the workers, and drops the singleton.
 */
package org.cj.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.EncodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.androidexception.SessionTimeoutException;
import org.cj.http.protocol._IProtocol;
import org.cj.logUtil.LogUtil;
import org.xml.sax.SAXException;

/**
 * 线程池,该类是单例类,在后台请求服务器数据
 *
 */
@SuppressLint("HandlerLeak")
public class TaskThreadGroup extends ThreadGroup {

	LogUtil logUtil = LogUtil.HLog();

	/**
	 * 线程池中线程的数量
	 */
	private static int NUM = 10;

	/*
	 * 线程池的单例实体类
	 */
	public static TaskThreadGroup instance;

	private TaskThreadGroup() {
		super("TaskThreadGroup");
		// A daemon thread group is destroyed automatically once its last thread has stopped.
		this.setDaemon(true);
		// The queue must exist before the workers start, because each one calls getTask straight
		// away.
		mTaskQueue = new LinkedList<Task>();
		for (int i = 0; i < NUM; i++) {
			new WorkThread(i).start();
		}
	}

	/*
	 * 初始化instance为单例实体
	 */
	public static TaskThreadGroup getInstance() {
		// Builds the group, and so starts its ten workers, on the first call or after closePool
		// has cleared instance.
		if (instance == null)
			instance = new TaskThreadGroup();
		return instance;
	}

	// 任务队列，存放任务
	private LinkedList<Task> mTaskQueue;
	// 线程是否已经关闭
	private boolean isClosed = false;

	// 将任务添加到任务队列当中
	public synchronized void execute(Task task) {
		// Adding after close throws; a null task is ignored.
		if (isClosed) {
			throw new IllegalStateException();
		}
		if (task != null) {
			this.mTaskQueue.add(task);
			// One task was added, so waking a single waiting worker is enough.
			notify();
		}
	}

	private synchronized Task getTask(int threadid) throws InterruptedException {
		// The loop re-checks after each wake-up; null is returned only when the queue is empty and
		// the pool is closed, so tasks already queued are still drained before the workers exit.
		while (mTaskQueue.size() == 0) {
			if (isClosed)
				return null;
			wait();
		}
		return mTaskQueue.removeFirst();
	}

	public void closePool() {
		if (!isClosed) {
			// Not synchronized: the workers need the lock to leave getTask while waitFinish joins
			// them. Clearing instance makes the next getInstance build a new group.
			isClosed = true;
			instance = null;
			waitFinish();
			mTaskQueue.clear();
			interrupt();  // 中断线程池中的工作线程
		}
	}

	public void waitFinish() {
		synchronized (this) {
			isClosed = true;
			notifyAll();
		}
		// activeCount is only an estimate, so the loop uses the number that enumerate actually
		// copied.
		Thread[] threads = new Thread[activeCount()];
		int count = enumerate(threads);
		for (int i = 0; i < count; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * WorkThread,工作线程,负责请求服务器返回数据
	 *
	 */
	private class WorkThread extends Thread {

		//HttpUtils实例
		public HttpUtils mHttpUtils;

		//网络状态
		private Const.NetWork taskStatus;

		private int id;
		private Task task = null;

		/**
		 * The Handler binds to the Looper of the thread that constructs this worker, so the
		 * listener runs on the thread that called getInstance, not on the worker.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ITask task = (ITask) msg.obj;
				_IProtocol resp = task.getResponse();
				task.getTaskListener()
				.onResponse(resp, task.getNetwork());
			}
		};

		public WorkThread(int id) {
			super(TaskThreadGroup.this, "Thread-" + id);
			this.id = id;
		}

		@Override
		public void run() {
			// The worker stops when it is interrupted, when its wait in getTask is interrupted, or
			// when getTask returns null after close.
			while (!isInterrupted()) {
				try {
					task = getTask(id);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					return;
				}
				if (task == null)
					return;
				httpPost();
				logUtil.d("线程---------"
						+ Thread.currentThread().getName() + "---------end");
			}
		}

		private void httpPost() {

			logUtil.d("线程---------"
					+ Thread.currentThread().getName() + "---------start");

			boolean bPost = true;
			// Each pass builds a new HttpUtils, posts only when the device is connected, and
			// parses the reply into respMsg; taskStatus records how the pass ended.
			while (bPost) {
				try {
					//log日志  输出请求连接
					logUtil.d("线程---------"
							+ Thread.currentThread().getName() + "---------连接"
							+ task.getReCount());

					//创建HttpUtils
					mHttpUtils = new HttpUtils(task.reqMsg.getRequestUrl(), null,
							task.reqMsg.getRequestXMLData(), null, task.getContext());

					//确定有网络
					if(HttpUtils.isConnect(task.getContext())){
						//发送请求数据
						byte[] bytes = mHttpUtils.post();
						//设置网络状态为正常
						taskStatus = Const.NetWork.NORMAOL;
						task.respMsg.parseResponseData(bytes);
					}else {
						//设置网络状态为无网络
						taskStatus = Const.NetWork.NOINTERNET;
					}


				} catch (UnsupportedEncodingException e) {
					taskStatus = Const.NetWork.DECODEEXCEPTION;
				} catch (ParserConfigurationException e) {
					taskStatus = Const.NetWork.DECODEEXCEPTION;
				} catch (SAXException e) {
					taskStatus = Const.NetWork.DECODEEXCEPTION;
				} catch (EncodeMessageException e) {
					taskStatus = Const.NetWork.ENCODEEXCEPTION;
				}catch (ClientProtocolException e) {
					taskStatus = Const.NetWork.IOEXCEPTION;
				} catch (IOException e) {
					taskStatus = Const.NetWork.IOEXCEPTION;
				} catch (IllegalStateException e) {
					taskStatus = Const.NetWork.IOEXCEPTION;
				} catch (URISyntaxException e) {
					taskStatus = Const.NetWork.IOEXCEPTION;
				} catch (DecodeMessageException e) {
					taskStatus = Const.NetWork.DECODEEXCEPTION;
				} catch (SessionTimeoutException e) {
					e.printStackTrace();
					taskStatus = Const.NetWork.SESSIONTIMEOUT;
				} catch (ServerErrorException e) {
					e.printStackTrace();
					taskStatus = Const.NetWork.SERVERERROR;
				}
				finally {
					// 失败时最多重试5次，否则通知监听者
					task.setNetWork(taskStatus);
					// NORMAOL and NOINTERNET end at once; any other outcome retries until the
					// count reaches 5, e.g. counts 0 to 4 retry and a failure at 5 notifies.
					if(task.netWork != Const.NetWork.NORMAOL
							&& task.netWork != Const.NetWork.NOINTERNET
							&& task.getReCount() < 5)
						task.setReCount(task.getReCount() + 1);
					else{
						// what carries the status code and obj the task; handleMessage reads only
						// obj.
						Message msg = handler.obtainMessage(taskStatus.status, task);
						handler.sendMessage(msg);
						bPost = false;
					}
				}
			}
		}
	}
}
