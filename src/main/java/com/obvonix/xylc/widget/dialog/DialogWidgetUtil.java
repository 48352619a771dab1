/*
 * Builds a slide-up dialog for choosing where transferred-in money comes from, either experience
 * money or the account balance, from the given AccountData. It fills both rows' amount texts. The
 * balance row switches to a red prompt when no bank card is on file. If both amounts are zero, it
 * opens the recharge screen instead of showing the dialog. A tap on a row shows its check mark,
 * and 500 ms later the chosen index goes to DialogItemClick before the dialog closes: 1 for
 * experience money, 2 for balance without a card, 0 for balance with a card.
 */
package com.obvonix.xylc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.RechargeActivity;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;

public class DialogWidgetUtil {
    public interface DialogItemClick{
        void itemClick(int index);
    }

    private static DialogWidgetUtil dialogWidgetUtil;
    /**
     * Creates the single instance on the first call, with no locking.
     */
    public static DialogWidgetUtil getInstance() {
        if (dialogWidgetUtil == null) {
            dialogWidgetUtil = new DialogWidgetUtil();
        }
        return dialogWidgetUtil;
    }

    private DialogWidgetUtil() {
    }

    // 转入资金 dialog
    public void rollInDialog(Context context, final AccountData mAccountData, final DialogWidgetUtil.DialogItemClick dialogItemClick){
        final Dialog dialog = DialogUtil.upSlideDialog(context, R.layout.dialog_roll_in);
        ImageView closeIV = dialog.findViewById(R.id.iv_close);
        //体验金
        final View tyjShiftToLL = dialog.findViewById(R.id.ll_balance_shiftTo2);
        TextView tyjBalanceTV = dialog.findViewById(R.id.tv_shiftToBalance2);
        //账户余额
        final View balanceShiftToLL = dialog.findViewById(R.id.ll_balance_shiftTo);
        TextView balanceTV = dialog.findViewById(R.id.tv_shiftToBalance);
        final View experienceImg = dialog.findViewById(R.id.img_selected_ex);
        final View availableImg = dialog.findViewById(R.id.img_selected_available);
        experienceImg.setVisibility(View.GONE);
        availableImg.setVisibility(View.GONE);
        // A null account leaves both amounts at zero, which later routes the user to recharge.
        double tyMoney = 0;
        double balanceMoney = 0;
        if (mAccountData != null) {
            tyMoney = mAccountData.usableExpMoney;
            balanceMoney = mAccountData.availableMoney;
        }
        tyjBalanceTV.setText(String.format(context.getResources ().getString (R.string.can_used_exmoney), MoneyFormatUtil.format(tyMoney)));
        // An empty bank number marks an account with no bound card, so the balance row shows a
        // bind-card bonus when one is positive, or else a bind-first prompt.
        if (mAccountData == null || TextUtils.isEmpty(mAccountData.bankNum)) {//未绑卡
            balanceTV.setTextColor(context.getResources().getColor(R.color.color_ff674e));
            if (mAccountData != null && mAccountData.bindTyjMoney > 0){
                balanceTV.setText("绑卡送" + MoneyFormatUtil.formatInt2(mAccountData.bindTyjMoney) + "体验金");
            } else {
                balanceTV.setText("先绑卡才能继续投资哦");
            }
        } else {
            balanceTV.setTextColor(context.getResources().getColor(R.color.color_999999));
            balanceTV.setText(String.format(context.getResources().getString(R.string.can_used_avamoney), MoneyFormatUtil.format (balanceMoney)));
        }
        // Hides the experience-money row when there is none to move.
        if (tyMoney == 0){
            tyjShiftToLL.setVisibility(View.GONE);
        }
        // The dialog is built but never shown on this path. The recharge screen is opened with the
        // balance type as an extra keyed by the enum's class name.
        if (tyMoney == 0 && balanceMoney == 0){
            Intent intent = new Intent(context,RechargeActivity.class);
            intent.putExtra(RechargeType.class.getName(),RechargeType.Balance);
            context.startActivity(intent);
        }else {
            closeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tyjShiftToLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    experienceImg.setVisibility(View.VISIBLE);
                    // The 500 ms delay keeps the check mark visible before the callback runs and
                    // the dialog closes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogItemClick.itemClick(1);
                            dialog.dismiss();
                        }
                    },500);
                }
            });

            balanceShiftToLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    availableImg.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mAccountData is non-null here, because a null account leaves both
                            // amounts at zero and takes the recharge branch.
                            if (TextUtils.isEmpty(mAccountData.bankNum)){
                                dialogItemClick.itemClick(2);
                            }else {
                                dialogItemClick.itemClick(0);
                            }
                            dialog.dismiss();
                        }
                    },500);
                }
            });
            dialog.show();
        }

    }
}
