/*
 * A checked exception that AsyncResponesHandler.onError answers with relogin instead of a toast.
 */
package org.cj.androidexception;

public class SessionTimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionTimeoutException(String message) {
		super(message);
	}

	public SessionTimeoutException(Throwable cause) {
		super(cause);
	}
}
