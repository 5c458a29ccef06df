/*
 * Holds one server request: the request and response protocol objects, the listener to notify, the
 * Context, a retry counter and the outcome of the last attempt. A worker in TaskThreadGroup reads
 * the request, fills the response, records the outcome with setNetWork and then hands the task to
 * the listener.
 */
package org.cj.http;

import android.content.Context;

import org.cj.http.protocol._IProtocol;

/**
 * 网络请求类
 *
 */

public class Task implements ITask{

	/**
	 * 该Task的Id
	 */
	public int id;

	/**
	 * Task执行失败后的重新连接次数
	 */
	public int count = 1;

	/**
	 * 网络状态
	 */
	Const.NetWork netWork;

	/**
	 * post提交数据类型
	 */
	public static final int HTTP_POST = 0;

	/**
	 * get提交数据类型
	 */
	public static final int HTTP_GET = 1;

	/**
	 * 消息请求实体类
	 */
	public _IProtocol reqMsg = null;

	/**
	 * 消息返回实体类
	 */
	public _IProtocol respMsg = null;

	/**
	 * Application Context.
	 */
	public Context mContext = null;

	/**
	 * Listener,关联该Task的Observer
	 */
	public _OnTaskListener mITaskListener = null;

	/**
	 * URL
	 */
	public String mUrl = null;

	/**
	 * Task状态
	 */
	public int mTaskStatus = -1;

	/**
	 * post或get提交
	 */
	public int mode = -1;

	public Task(_IProtocol reqMsg, _IProtocol respMsg, _OnTaskListener listener, Context context) {
		// Starts the retry counter at 0, replacing the field default of 1; the worker retries a
		// failing request while this count is below 5, so a new task gets one try plus up to five
		// retries.
		this.count = 0;
		this.reqMsg = reqMsg;
		this.respMsg = respMsg;
		this.mContext = context;
		this.mITaskListener = listener;
		this.mode = HTTP_POST;
	}

	/**
	 * 获取返回消息的实体类
	 */
	@Override
	public _IProtocol getResponse() {
		return respMsg;
	}

	/**
	 * 获取Context
	 */
	@Override
	public Context getContext() {
		return mContext;
	}

	/**
	 * 设置TaskId
	 */
	@Override
	public void setTaskId(int taskId) {
		this.id = taskId;
	}

	/**
	 * 获取TaskId
	 */
	@Override
	public int getTaskId() {
		return id;
	}

	/**
	 * 获取请求 消息的实体类
	 */
	@Override
	public _IProtocol getRequest() {
		return reqMsg;
	}


	/**
	 * 获取Task状态
	 */
	@Override
	public int getTaskStatus() {
		return mTaskStatus;
	}

	/**
	 * 设置Task重新请求数据次数
	 */
	@Override
	public void setReCount(int count) {
		this.count = count;
	}

	/**
	 * 获取Task重新请求数据次数
	 *
	 */
	@Override
	public int getReCount() {
		return count;
	}

	/**
	 * 获取OnTaskListener
	 */
	@Override
	public _OnTaskListener getTaskListener() {
		return mITaskListener;
	}

	/**
	 * 设置网络状态
	 */
	public void setNetWork(Const.NetWork netWork){
		// Written by the worker after every attempt; its retry check then reads the field
		// directly.
		this.netWork = netWork;
	}

	/**
	 * 获取网络状态
	 */
	@Override
	public Const.NetWork getNetwork() {
		// Null until the first attempt has finished.
		return netWork;
	}

}
