/*
 * Runs a two-step pay password setup in a PayDialog built with its default keyboard: the first
 * entry is kept, the user is asked to enter it again, and the two are compared. A match goes to
 * PayPasswordDone.onPaySet; a mismatch shows a toast and resets both strings and the prompts to
 * the first step. Whether pwdStr is empty decides which step an entry belongs to.
 */
package com.obvonix.xylc.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obvonix.xylc.widget.Toast;

public class PayPasswordSet implements PayPasswordView.OnPayListener {
    private PayDialog payDialog;
    private PayPasswordDone payPasswordDone;
    private String pwdStr;
    private String confirmPwdStr;
    private Context mContext;

    public void showPaySetDialog(Activity mContext, PayPasswordDone payPasswordDone){
        this.mContext = mContext;
        this.payPasswordDone = payPasswordDone;
        // Each showing starts again from the first entry.
        pwdStr = null;
        confirmPwdStr = null;
        payDialog = null;
        payDialog = new PayDialog(mContext, this);
        // show() runs onCreate, which builds the keyboard that the title and text calls below
        // need.
        payDialog.show();
        payDialog.setTitle("请设置支付密码");
        payDialog.setContentText("请设置6位数字密码");

    }

    public void setCloseBtnVisible(int visibleOrHidden){
        payDialog.showOrHiddenCloseBtn(visibleOrHidden);
    }

    public void dismissDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    @Override
    public void onCancelPay() {
        payDialog.dismiss();
        payDialog = null;
    }

    @Override
    public void onSurePay(String password) {
        if (TextUtils.isEmpty(pwdStr)){
            pwdStr = password;
            payDialog.setContentText("请再输入一次");
            payDialog.clearPassword();
        }else {
            confirmPwdStr = password;
            dataCheck();
        }
    }

    private void dataCheck(){
        // Example: 123456 then 123456 calls onPaySet("123456"); 123456 then 654321 takes the else
        // branch.
        if (!TextUtils.isEmpty(pwdStr) && pwdStr.equals(confirmPwdStr)){
            payPasswordDone.onPaySet(pwdStr);
        }else {
            Toast.makeText(mContext, "密码不一致，请重新输入", 0).show();
            // Emptying both sends the next entry back to the first-step branch.
            pwdStr = null;
            confirmPwdStr = null;
            payDialog.clearPassword();
            payDialog.setTitle("请设置支付密码");
            payDialog.setContentText("请设置6位数字密码");
        }
    }

    public interface PayPasswordDone{
        void onPaySet(String password);
    }
}
