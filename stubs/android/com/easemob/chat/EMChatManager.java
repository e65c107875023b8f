/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in with
 * no network. Login and logout always succeed and only record who is signed in; callbacks run on
 * the calling thread. Conversations live in memory, per signed-in user. A message sent from A to B
 * is delivered in-process: it goes into A's conversation with B and, unread, into B's conversation
 * with A; if B is signed in, B's event listeners get an EventNewMessage event.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();
    private static final int ERROR_NOT_LOGGED_IN = -1;

    private String currentUser;
    // 用户名 -> (对方用户名 -> 会话)
    private final Map<String, Hashtable<String, EMConversation>> userConversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    // 监听者 -> 它关心的事件
    private final Map<EMEventListener, EMNotifierEvent.Event[]> eventListeners = new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = username;
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
        // callers may pass null
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        // callers may pass null
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * Conversations are kept in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void activityResumed() {
    }

    /**
     * Registering the same listener again replaces the events it listens to.
     */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, events);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * A copy of the signed-in user's conversations, keyed by the other user's name.
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversationsOf(currentUser));
    }

    /**
     * The signed-in user's conversation with username, created empty if there is none.
     */
    public synchronized EMConversation getConversation(String username) {
        return conversationOf(currentUser, username);
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversationsOf(currentUser).get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return conversationsOf(currentUser).remove(username) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversationsOf(currentUser).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Delivers the message in-process, then reports success to the sender and, if the receiver is
     * the signed-in user, a new-message event to the listeners that asked for it. A message made
     * while nobody was signed in has no sender and fails.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String from = message.getFrom();
        String to = message.getTo();
        if (from == null) {
            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        boolean toSignedIn;
        List<EMEventListener> listeners = new ArrayList<EMEventListener>();
        synchronized (this) {
            // 发给自己时只存一份
            if (!to.equals(from)) {
                conversationOf(from, to).addMessage(message, false);
            }
            conversationOf(to, from).addMessage(message, true);
            toSignedIn = to.equals(currentUser);
            if (toSignedIn) {
                for (Map.Entry<EMEventListener, EMNotifierEvent.Event[]> entry : eventListeners.entrySet()) {
                    if (Arrays.asList(entry.getValue()).contains(EMNotifierEvent.Event.EventNewMessage)) {
                        listeners.add(entry.getKey());
                    }
                }
            }
        }
        callback.onSuccess();
        for (EMEventListener listener : listeners) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        Hashtable<String, EMConversation> conversations = userConversations.get(user);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            userConversations.put(user, conversations);
        }
        return conversations;
    }

    private EMConversation conversationOf(String user, String peer) {
        Hashtable<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }
}
