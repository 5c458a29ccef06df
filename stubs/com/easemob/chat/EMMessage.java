/*
 * Stand-in for the chat SDK's message (the chat service cannot be had here): type, chat type,
 * direction, sender, receiver, time, one body and string attributes.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	/**
	 * This stub has only text and command messages, while the chat SDK's own Type also has image,
	 * voice, video, location and file messages.
	 */
	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private static int count;

	public Direct direct;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	private MessageBody body;
	private Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		msgTime = System.currentTimeMillis();
		synchronized (EMMessage.class) {
			msgId = msgTime + "-" + (++count);
		}
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** 收到的副本: 同一内容, 方向为RECEIVE */
	EMMessage copyReceived() {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.chatType = chatType;
		m.msgTime = msgTime;
		m.from = from;
		m.to = to;
		m.body = body;
		m.attributes.putAll(attributes);
		return m;
	}

	public Type getType() {
		return type;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	/** 接收方: 用户名或群id */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}
}
