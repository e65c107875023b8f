/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in for
 * a text message with sender, receiver, time and string attributes.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT
    }

    private final Type type;
    private final String from;
    private final long msgTime;
    private String to;
    private MessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type, String from, long msgTime) {
        this.type = type;
        this.from = from;
        this.msgTime = msgTime;
    }

    /**
     * A new message from the signed-in user, stamped with the current time.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, EMChatManager.getInstance().getCurrentUser(), System.currentTimeMillis());
    }

    public void setReceipt(String username) {
        to = username;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }
}
