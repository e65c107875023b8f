/*
 * Callback where ok receives a string, pwd; cancel and onKeyBackDown take nothing.
 */
package com.lanbetia.moveyb.Common.Dialog.Listener;

public interface IPasswordClickListener
{
    void ok(String pwd);

    void cancel();

    void onKeyBackDown();
}
