/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.TextMessageBody (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in
 * holding the text of a message.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
