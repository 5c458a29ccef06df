/*
 * Holds the server base URL, which can be reassigned at run time, and the network status codes
 * attached to request results.
 */
package org.cj.http;

public class Const {

	/**
	 * 服务器地址: 系统属性 server.url, 默认本机
	 */
	public static String BASE_URL = System.getProperty("server.url", "http://127.0.0.1:8480/index.php");

	/**
	 * 网络状态
	 */
	public enum NetWork {
		NORMAOL(0), NOINTERNET(1), DECODEEXCEPTION(2), ENCODEEXCEPTION(3), IOEXCEPTION(4), SESSIONTIMEOUT(5), SERVERERROR(6);

		/**
		 * The numeric code matches the declaration order, from 0 for NORMAOL to 6 for SERVERERROR.
		 */
		public int status;

		NetWork(int status) {
			this.status = status;
		}
	}
}
