/*
 * Offers one static call per dialog kind. Each call constructs the dialog object, copies in the
 * given texts, hint, data and listener, enables cancel on outside touch, and shows it immediately.
 * All configuration happens before show(), which the DialogBuilder subclasses here rely on because
 * their onInit reads the title, labels and hint while building the view. Nothing is returned, so
 * callers react only through the listeners they pass. The two transaction dialogs take a bean and
 * a tag instead of a listener.
 */
package com.lanbetia.moveyb.Common.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanbetia.moveyb.Common.Dialog.Dialog.CommonDoalog;
import com.lanbetia.moveyb.Common.Dialog.Dialog.ReminderDialog;
import com.lanbetia.moveyb.Common.Dialog.Dialog.ReminderSingleBtnDialog;
import com.lanbetia.moveyb.Common.Dialog.Dialog.TradePasswordDialog;
import com.lanbetia.moveyb.Common.Dialog.Dialog.TradePasswordSingleBtnDialog;
import com.lanbetia.moveyb.Common.Dialog.Dialog.UserBottomDialogBuilder;
import com.lanbetia.moveyb.Common.Dialog.Dialog.WheelViewBuilder;
import com.lanbetia.moveyb.Common.Dialog.Listener.ICancelClickListener;
import com.lanbetia.moveyb.Common.Dialog.Listener.IOnClickListener;
import com.lanbetia.moveyb.Common.Dialog.Listener.IPasswordClickListener;
import com.lanbetia.moveyb.Common.Dialog.Listener.IPasswordSingleClickListener;
import com.lanbetia.moveyb.Common.View.wheelview.IWheelViewResult;
import com.lanbetia.moveyb.HomePage.Subscribe.Bean.TransactionBuyDialogBean;
import com.lanbetia.moveyb.HomePage.Subscribe.Dialog.TransactionBuyDialog;
import com.lanbetia.moveyb.HomePage.Subscribe.Dialog.TransactionPayDialog;
import com.lanbetia.moveyb.MinePage.PersonCenter.Listener.HeadPictureListener;

/**
 * Description : 用于包装Dialog
 */
public class DialogFactory {

    /*********setTradePassword************************/
    public static void setTradePassword(Context context,
                                            String title,
                                            String leftText,
                                            String rightText,
                                            String hint,
                                            IPasswordClickListener iPasswordClickListener){

        // Two-button input dialog. The title, both labels and the hint are set before show() so
        // they are in place when the dialog builds its view.
        TradePasswordDialog tradePasswordDialog = new TradePasswordDialog(context);
        tradePasswordDialog.setTitle(title);
        tradePasswordDialog.setLeftBtn(leftText);
        tradePasswordDialog.setRightBtn(rightText);
        tradePasswordDialog.setEditTextHint(hint);
        tradePasswordDialog.setCanceledOnTouchOutside(true);
        tradePasswordDialog.setTradePasswordDialogClickListener(iPasswordClickListener);
        tradePasswordDialog.show();
    }

    /*********setTradePasswordSingleBtn************************/
    public static void setTradePasswordSingleBtn(Context context,
                                            String title,
                                            String hint,
                                            String singleText,
                                            IPasswordSingleClickListener iPasswordSingleClickListener){

        // Single-button variant of the input dialog. It takes one label and an
        // IPasswordSingleClickListener instead of left and right texts.
        TradePasswordSingleBtnDialog tradePasswordDialog = new TradePasswordSingleBtnDialog(context);
        tradePasswordDialog.setTitle(title);
        tradePasswordDialog.setSingleBtn(singleText);
        tradePasswordDialog.setEditTextHint(hint);
        tradePasswordDialog.setCanceledOnTouchOutside(true);
        tradePasswordDialog.setTradePasswordClickListener(iPasswordSingleClickListener);
        tradePasswordDialog.show();
    }

    /**********setMessage**************************/
    public static void setMessage(Context context,
                           String title,
                           String message,
                           String leftText,
                           String rightText,
                           IOnClickListener iOnClickListener){

        // ReminderDialog keeps its layout labels for null or empty leftText or rightText, and
        // keeps its layout title for a null or empty title. Either button dismisses the dialog
        // whether or not iOnClickListener is null.
        ReminderDialog reminderDialog = new ReminderDialog(context);
        reminderDialog.setTitle(title);
        reminderDialog.setContent(message);
        reminderDialog.setLeftBtn(leftText);
        reminderDialog.setRightBtn(rightText);
        reminderDialog.setCanceledOnTouchOutside(true);
        reminderDialog.setMessageDialogListener(iOnClickListener);
        reminderDialog.show();

    }

    /*********setMessageSingleBtn*************************/
    public static void setMessageSingleBtn(Context context,
                                      String title,
                                      String message,
                                      String singleText,
                                      boolean backState,
                                      ICancelClickListener iCancelClickListener){

        // ReminderSingleBtnDialog applies its inherited mBackState to setCancelable in onInit.
        // backState is handed over through setBackListener before show().
        ReminderSingleBtnDialog reminderSingleBtnDialog = new ReminderSingleBtnDialog(context);
        reminderSingleBtnDialog.setTitle(title);
        reminderSingleBtnDialog.setContent(message);
        reminderSingleBtnDialog.setSingleBtn(singleText);
        reminderSingleBtnDialog.setBackListener(backState);
        reminderSingleBtnDialog.setCanceledOnTouchOutside(true);
        reminderSingleBtnDialog.setMessageDialogCancelOnClickListener(iCancelClickListener);
        reminderSingleBtnDialog.show();

    }

    /******WheelViewBuilder***************************/
    //获取选中的状态
    public static void showWheelView(Activity activity,String[] contents, String titleStr,IWheelViewResult positionResult){
        // Needs an Activity rather than a plain Context. The chosen entry from contents is
        // reported through positionResult.
        WheelViewBuilder wheelViewBuilder = new WheelViewBuilder(activity);
        wheelViewBuilder.setContent(contents);
        wheelViewBuilder.setViewResult(positionResult);
        wheelViewBuilder.setCanceledOnTouchOutside(true);
        // A null title is passed straight through; the two-argument overload below does exactly
        // that.
        wheelViewBuilder.setTitle(titleStr);
        wheelViewBuilder.show();
    }

    public static void showWheelView(Activity activity,String[] contents, IWheelViewResult positionResult){
            // Same as the four-argument form with a null title.
            showWheelView(activity,contents,null,positionResult);
    }

    /*****显示用户头像********************************************/
    public static void showUserPictureView(Activity activity,HeadPictureListener headPictureListener){
        // Only outside-touch cancelling and the picture listener are set; there are no texts to
        // supply.
        UserBottomDialogBuilder userBottomDialogBuilder = new UserBottomDialogBuilder(activity);
        userBottomDialogBuilder.setCanceledOnTouchOutside(true);
        userBottomDialogBuilder.setPhoneListener(headPictureListener);
        userBottomDialogBuilder.show();
    }


    /****常规Dialog*******************************************/
    public static void setCommonDialog(View view,
                                       String title,
                                       String leftText,
                                       String rightText,
                                       String hint,
                                       IPasswordClickListener iPasswordClickListener){

        // The dialog uses the view's context. CommonDoalog casts that context to Activity when its
        // left button is pressed with a listener set, so the view must belong to an Activity.
        CommonDoalog commonDialog = new CommonDoalog(view.getContext());
        commonDialog.setTitle(title);
        commonDialog.setLeftBtn(leftText);
        commonDialog.setRightBtn(rightText);
        // The hint must be set before show(), because CommonDoalog reads it only while building
        // its view in onInit.
        commonDialog.setEditTextHint(hint);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setTradePasswordDialogClickListener(iPasswordClickListener);
        commonDialog.show();
    }

    /***交易信息具体内容**********************************************/
    public static void setTransactionBuy(Context context,
                                       String title,
                                       String leftText,
                                       String rightText,
                                         TransactionBuyDialogBean transactionBuyDialogBean,
                                         String tag){

        // The tag is set first, then the title, labels and bean, all before show().
        TransactionBuyDialog transactionBuyDialog = new TransactionBuyDialog(context);
        transactionBuyDialog.setTag(tag);
        transactionBuyDialog.setTitle(title);
        transactionBuyDialog.setLeftBtn(leftText);
        transactionBuyDialog.setRightBtn(rightText);
        transactionBuyDialog.setmTransactionBuyDialogBean(transactionBuyDialogBean);
        transactionBuyDialog.setCanceledOnTouchOutside(true);
        transactionBuyDialog.show();
    }


    /***
     * 交易提交
     *******************************************************************/
    public static void setTransactionPay(Context context,
                                         String title,
                                         TransactionBuyDialogBean transactionBuyDialogBean,
                                         String tag){

        // Unlike setTransactionBuy, no button labels are passed; only the title, bean and tag are
        // set.
        TransactionPayDialog transactionPayDialog = new TransactionPayDialog(context);
        transactionPayDialog.setTag(tag);
        transactionPayDialog.setTitle(title);
        transactionPayDialog.setmTransactionBuyDialogBean(transactionBuyDialogBean);
        transactionPayDialog.setCanceledOnTouchOutside(true);
        transactionPayDialog.show();
    }


}
