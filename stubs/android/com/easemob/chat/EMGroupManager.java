/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in.
 * The app has no group chats, so there is nothing to load.
 */
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
