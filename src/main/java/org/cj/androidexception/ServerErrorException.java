/*
 * A checked exception whose message, when present, errorMessage shows to the user as the error
 * text.
 */
package org.cj.androidexception;

public class ServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerErrorException(String message) {
		super(message);
	}

	public ServerErrorException(Throwable cause) {
		super(cause);
	}
}
