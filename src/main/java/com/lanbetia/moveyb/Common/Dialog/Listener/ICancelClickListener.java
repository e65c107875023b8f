/*
 * Callback with a single no-argument method, cancel, for callers to implement.
 */
package com.lanbetia.moveyb.Common.Dialog.Listener;

public interface ICancelClickListener
{
    void cancel();
}
