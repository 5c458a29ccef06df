/*
 * Stand-in for the chat SDK's message body base (the chat service cannot be had here).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
