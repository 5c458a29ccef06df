/*
 * Receives a task's response object together with the network status that describes how the task
 * ended.
 */
package org.cj.http;

import org.cj.http.protocol._IProtocol;

public interface _OnTaskListener {

	public void onResponse(_IProtocol response, Const.NetWork netWork);
}
