/*
 * Like IPasswordClickListener but without cancel: ok takes a string; onKeyBackDown takes nothing.
 */
package com.lanbetia.moveyb.Common.Dialog.Listener;

public interface IPasswordSingleClickListener
{
    void ok(String pwd);

    void onKeyBackDown();
}
