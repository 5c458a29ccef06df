/*
 * Stand-in for the chat SDK's command message body (the chat service cannot be had here): an
 * action name carried without being shown.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
