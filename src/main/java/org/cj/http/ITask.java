/*
 * Contract for one HTTP task: its request and response protocol objects, context, id, status,
 * retry count, listener and the network status it ended with.
 */
package org.cj.http;

import android.content.Context;

import org.cj.http.protocol._IProtocol;

public interface ITask {

	public _IProtocol getResponse();

	public Context getContext();

	public void setTaskId(int taskId);

	public int getTaskId();

	public _IProtocol getRequest();

	public int getTaskStatus();

	public void setReCount(int count);

	public int getReCount();

	public _OnTaskListener getTaskListener();

	public Const.NetWork getNetwork();
}
