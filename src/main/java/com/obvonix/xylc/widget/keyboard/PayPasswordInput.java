/*
 * Shows a payment password prompt: an InvestPayPasswordView is wrapped in a PayDialog, this object
 * listens to it, and a confirmed password reaches the PayPasswordDone callback 100 ms later on the
 * calling thread's looper. Each call gets a fresh view, but a dialog still on screen is kept.
 * Cancelling dismisses and drops the dialog; the other methods forward to the current view.
 */
package com.obvonix.xylc.widget.keyboard;

import android.content.Context;
import android.os.Handler;

public class PayPasswordInput  implements InvestPayPasswordView.OnPayListener{
    private InvestPayPasswordView payPasswordView;
    private PayDialog payDialog;
    private PayPasswordDone payPasswordDone;

    public void payPasswordInput(Context mContext, PayPasswordDone payPasswordDone) {
        this.payPasswordDone = payPasswordDone;
        payPasswordView = InvestPayPasswordView.getInstance(mContext, this);
        // A null or hidden dialog is replaced; one still showing is kept.
        if (payDialog == null || !payDialog.isShowing()){
            payDialog = new PayDialog(mContext, payPasswordView.getView());
        }
        payDialog.show();
    }

    public void setTitle(String title){
        payPasswordView.setTitle(title);
    }

    public void clearView(){
        payPasswordView.clearView();
    }

    public void showLoading(){
        payPasswordView.showLoading();
    }

    public void dismissDialog() {
        if (payDialog!=null) {
            payDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return payDialog!=null?payDialog.isShowing():false;
    }

    public void clearPassword() {
        payPasswordView.clearPassword();
    }

    @Override
    public void onCancelPay() {
        payDialog.dismiss();
        // Dropping the reference makes the next prompt build a new dialog.
        payDialog = null;
    }

    public interface PayPasswordDone{
        void onPay(String password);
    }

    @Override
    public void onSurePay(final String password) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                payPasswordDone.onPay(password);
            }
        },100);
    }
}
