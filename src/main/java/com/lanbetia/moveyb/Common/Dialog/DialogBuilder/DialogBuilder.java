/*
 * Base class for alert dialogs. Subclasses get setters that store a title, content and button
 * labels in protected fields. create() builds an AlertDialog and runs onInit on it, and show()
 * also displays the dialog and then calls the subclass's onShow. Call the setters before create or
 * show, because onInit reads the fields at that moment.
 */
package com.lanbetia.moveyb.Common.Dialog.DialogBuilder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

abstract public class DialogBuilder
{
    protected Context mContext;
    protected boolean mCanceledOnTouchOutside;

    protected String mTitle;
    protected String mContent;
    protected String mLeft;
    protected String mRight;
    protected String mSingle;
    protected boolean mBackState;

    public DialogBuilder(Context context)
    {
        this.mContext = context;
    }


    public AlertDialog create()
    {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        onInit(dialog);
        return dialog;
    }


    public AlertDialog show()
    {
        final AlertDialog dialog = create();
        try
        {
            // Any exception from show or onShow is swallowed, so the dialog is returned even if it
            // never appeared or onShow stopped partway.
            dialog.show();
            onShow(dialog);
        } catch (Exception e)
        {

        }
        return dialog;
    }


    /**
     * An override that does not call super loses the outside-touch setting applied here.
     */
    protected void onInit(Dialog dialog)
    {
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
    }


    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside)
    {
        this.mCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }


    public void setTitle(String title)
    {
        this.mTitle = title;
    }


    public void setContent(String content)
    {
        this.mContent = content;
    }

    public void setLeftBtn(String left)
    {
        this.mLeft = left;
    }

    public void setRightBtn(String right)
    {
        this.mRight = right;
    }

    public void setSingleBtn(String single)
    {
        this.mSingle = single;
    }

    /**
     * Only a boolean is stored here; no listener object is registered.
     */
    public void setBackListener(boolean mBackState)
    {
        this.mBackState = mBackState;
    }

    /**
     * 弹窗已经显示后回调
     */
    abstract protected void onShow(Dialog dialog);
}
