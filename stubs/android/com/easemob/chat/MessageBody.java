/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.MessageBody (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in,
 * the base of the message bodies (only text exists here).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
