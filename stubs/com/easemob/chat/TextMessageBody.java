/*
 * Stand-in for the chat SDK's text message body (the chat service cannot be had here).
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
