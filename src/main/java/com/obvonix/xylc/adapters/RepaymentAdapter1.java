/*
 * Binds each repayment row to its name, amount, due time and a status button, and shows a details
 * dialog for a row. onInitView fills the inherited row view and gives both buttons a
 * MyAdapterListener that holds the row position. A tap on the repayment button starts
 * RechargeUnlineActivity with the row's amount and bid data, and a tap on details calls
 * showDetailsDialog. The dialog's close icon goes to the adapter's own onClick, which dismisses it
 * and clears detailsDialog. The view fields are shared by all rows and hold whatever the last bind
 * or dialog set.
 */
package com.obvonix.xylc.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.RechargeUnlineActivity;
import com.obvonix.xylc.base.RepaymentListBean;
import com.obvonix.xylc.utils.MoneyFormatUtil;

import java.util.List;

public class RepaymentAdapter1<T> extends NewBaseAdapter<T> implements View.OnClickListener {
    private TextView tvMoney;
    private TextView tvTime;
    private TextView company;
    private Button mRepayment;
    private Button mDetails;

    /**
     * Holds at most one details dialog; while it is non-null and showing, a second one is not
     * built, and dismissDetailsDialog sets it back to null.
     */
    protected Dialog detailsDialog;
    private RepaymentListBean repaymentListBean;

    private ImageView mClose;
    private TextView mLoanName;
    private TextView mLoanType;
    private TextView mLoanState;
    private TextView mCode;

    public RepaymentAdapter1(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public int getContentView() {
        return R.layout.item_repayment;
    }

    @Override
    public void onInitView(View view, int position) {
        // One listener per bind keeps this row's position, because repaymentListBean and the view
        // fields point at whichever row was bound last.
        MyAdapterListener adapterListener = new MyAdapterListener(position);
        repaymentListBean = (RepaymentListBean) getItem(position);

        mRepayment = getViewChild(view, R.id.btn_repayment);
        mDetails = getViewChild(view, R.id.btn_details);
        tvMoney = getViewChild(view, R.id.tv_money);
        company = getViewChild(view, R.id.company);
        tvTime = getViewChild(view, R.id.tv_time);

        company.setText(repaymentListBean.repaymentName);
        tvMoney.setText(repaymentListBean.repaymentMoney);
        tvTime.setText(repaymentListBean.expireTime);
        mRepayment.setOnClickListener(adapterListener);
        mDetails.setOnClickListener(adapterListener);

        // Only chgStatus "3" or "4" leaves the button active; any other value, null included,
        // greys it out. Both branches set clickability, alpha and colour, so a reused row view
        // drops the previous row's state. setClickable(false) comes after setOnClickListener,
        // which turns clicking back on, so this order keeps the button inactive.
        if (!"4".equals(repaymentListBean.chgStatus) && !"3".equals(repaymentListBean.chgStatus)) {
            mRepayment.setClickable(false);
            // Alpha 100 out of 255 draws the background at about 39 percent opacity; the other
            // branch restores 255.
            mRepayment.getBackground().setAlpha(100);
            mRepayment.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            mRepayment.setText(repaymentListBean.chgStatusMsg);
        } else {
            mRepayment.getBackground().setAlpha(255);
            mRepayment.setClickable(true);
            mRepayment.setTextColor(context.getResources().getColor(R.color.color_915b28));
            mRepayment.setText(repaymentListBean.chgStatusMsg);
        }

    }

    class MyAdapterListener implements View.OnClickListener {
        private int position;

        public MyAdapterListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_repayment:
                    Intent intent = new Intent(context, RechargeUnlineActivity.class);
                    // The item is read again at click time from the stored position, not from
                    // repaymentListBean, which may belong to another row by then.
                    RepaymentListBean bean = (RepaymentListBean) getItem(position);
                    // The amount goes through MoneyFormatUtil.getMoneyToString before it is
                    // passed, and "type" is always the fixed value "1".
                    intent.putExtra("repayment_money", MoneyFormatUtil.getMoneyToString(bean.repaymentMoney));
                    intent.putExtra("type", "1");

                    intent.putExtra("bidCode", bean.bidCode);
                    intent.putExtra("bidName", bean.bidName);

                    context.startActivity(intent);
                    break;
                case R.id.btn_details:
                    showDetailsDialog(position);
                    break;
            }
        }
    }

    public void showDetailsDialog(int position) {
        // Builds the dialog only when none exists or the last one is no longer showing, so a
        // second tap while it is open does nothing.
        if (detailsDialog == null || !detailsDialog.isShowing()) {
            RepaymentListBean bean = (RepaymentListBean) getItem(position);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_details, null, false);
            mClose = view.findViewById(R.id.close_iv);
            mLoanName = view.findViewById(R.id.loan_name);
            mLoanType = view.findViewById(R.id.loan_type);
            mLoanState = view.findViewById(R.id.repayment_state);
            mCode = view.findViewById(R.id.code);

            // Statuses "4" and "1" show "--" in place of the charge code; every other status shows
            // chgCd.
            if ("4".equals(bean.chgStatus) || "1".equals(bean.chgStatus)) {
                mCode.setText("--");
            } else {
                mCode.setText(bean.chgCd);
            }

            mLoanName.setText(bean.bidName);
            mLoanType.setText(bean.bidType);
            mLoanState.setText(bean.chgStatusMsg);

            mClose.setOnClickListener(this);
            // Style 0 falls back to R.style.dialog, scale 0.0f leaves the layout's width, and
            // alpha 1.0f makes the window fully opaque; false means neither back nor an outside
            // touch closes it.
            detailsDialog = dialog(context, view, 0, 0.0f, 1.0f, false);
            detailsDialog.show();
        }
    }

    /**
     * 关闭详情dialog
     **/
    protected void dismissDetailsDialog() {
        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so showDetailsDialog builds a fresh
        // dialog next time.
        detailsDialog = null;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog's close icon is routed here; the row buttons use MyAdapterListener.
        switch (v.getId()) {
            case R.id.close_iv:
                dismissDetailsDialog();
                break;
        }
    }


    /**
     * create dialog
     *
     * @param context    上下文
     * @param view       自定义布局
     * @param mStyle     style样式
     * @param scale      屏幕占比
     * @param mAlpha     透明度
     * @param isCancelab 是否可在取消
     * @return android.app.Dialog
     */
    protected Dialog dialog(Context context, View view, int mStyle, float scale, float mAlpha, boolean isCancelab) {
        // A positive mStyle is used as the theme; zero or a negative value falls back to
        // R.style.dialog.
        Dialog dialog = new Dialog(context, (mStyle > 0) ? mStyle : R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(isCancelab);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Width becomes a fraction of the screen width, e.g. 0.8 on a 1080-pixel display gives 864
        // pixels; zero or below keeps the layout's width. A negative mAlpha leaves the window
        // alpha unchanged.
        if (scale > 0)
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * scale);
        if (mAlpha >= 0)
            lp.alpha = mAlpha;

        window.setGravity(Gravity.CENTER);
        // setAttributes applies the edited width and alpha to the window.
        window.setAttributes(lp);

        return dialog;
    }
}
