/*
 * A checked exception built from either a message or a wrapped cause, so callers must catch or
 * declare it.
 */
package org.cj.androidexception;

public class DecodeMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public DecodeMessageException(String message) {
		super(message);
	}

	public DecodeMessageException(Throwable cause) {
		super(cause);
	}
}
