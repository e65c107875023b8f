/*
 * Two-method callback separating ok from cancel; neither takes arguments.
 */
package com.lanbetia.moveyb.Common.Dialog.Listener;

public interface IOnClickListener
{
    void ok();

    void cancel();
}
