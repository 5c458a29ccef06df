/*
 * A checked exception built from either a message or a wrapped cause, so callers must catch or
 * declare it.
 */
package org.cj.androidexception;

public class EncodeMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncodeMessageException(String message) {
		super(message);
	}

	public EncodeMessageException(Throwable cause) {
		super(cause);
	}
}
