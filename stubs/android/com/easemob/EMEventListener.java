/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMEventListener (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
