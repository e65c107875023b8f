/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMConnectionListener (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
