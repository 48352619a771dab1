/*
 * Binds coupon beans into list rows on the layouts that NewBaseAdapter inflates. A row shows
 * either a cash-back coupon with an amount or a rate-increase coupon with a percent. It is drawn
 * in colour when usable, and in grey with a status stamp when not. In choosing mode a check mark
 * shows which coupon is selected. When showLastHistoryCoupon is set, the last list entry becomes a
 * footer with a second layout, so getItemViewType, getView and onInitView must agree on which
 * position is the footer.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.CouponsBean;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;

import java.util.List;

public class CouponsAdapter<T> extends NewBaseAdapter<T> {


    /**
     * When true, the row at position 0 also shows the add-redeem block; only the three-argument
     * constructor sets it.
     */
    private boolean showRedeem=false;

    /**
     * Turns on the footer row: getViewTypeCount becomes 2, and the last list entry uses the
     * history layout instead of a coupon.
     */
    public boolean showLastHistoryCoupon = false;


    /**
     * Choosing mode: usable coupons show a selected or unselected mark, and the used or expired
     * stamp is left untouched.
     */
    private boolean beChoosed = false;

    /**
     * Id of a coupon to show as already selected; a bean whose couponId matches gets isSelected
     * set to true while it is bound.
     */
    public String couponId;

    public CouponsAdapter(Context mContext) {
        super(mContext);
    }

    public CouponsAdapter(Context mContext, List<T> list, boolean showRedeem) {
        super(mContext, list);
        this.showRedeem = showRedeem;
    }

    public CouponsAdapter(Context mContext, List<T> list, boolean beChoosed, String couponId) {
        super(mContext, list);
        this.beChoosed = beChoosed;
        this.couponId = couponId;
    }


    @Override
    public int getContentView() {
        return R.layout.item_coupon;
    }

    private final int ITEM_TYPE_COMMON = 0;
    private final int ITEM_TYPE_LASTONE = 1;

    /**
     * Only the final position is a footer, and only when two view types are on; with an empty list
     * every position is common.
     */
    @Override
    public int getItemViewType(int position) {
        if (getViewTypeCount() > 1) {
            if (getList().size() > 0 && position == getList().size() - 1) {
                return ITEM_TYPE_LASTONE;
            } else {
                return ITEM_TYPE_COMMON;
            }
        }
        return ITEM_TYPE_COMMON;

    }

    /**
     * Replaces the backing list and redraws, so the footer moves to the last position of the new
     * list.
     */
    public void notifyDataChanged(List<T> list) {
        setList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return showLastHistoryCoupon ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is picked by view type on inflation; a recycled view is reused as is, which
        // relies on the framework handing back a view of the same type.
        if (convertView == null) {
            if (getItemViewType(position) == ITEM_TYPE_COMMON) {
                convertView = inflate(getContentView());
            } else if (getItemViewType(position) == ITEM_TYPE_LASTONE) {
                convertView = inflate(R.layout.item_coupon_history);
            }
        }
        onInitView(convertView, position);
        return convertView;
    }

    @Override
    public void onInitView(View convertView, int position) {
        if (getItemViewType(position) == ITEM_TYPE_COMMON) {
            if (showRedeem&&position==0) {
                getViewChild(convertView, R.id.layout_add_redeem).setVisibility(View.VISIBLE);
            } else {
                getViewChild(convertView, R.id.layout_add_redeem).setVisibility(View.GONE);
            }
            // The item is cast to CouponsBean, so every common row must hold a coupon bean.
            CouponsBean bean = (CouponsBean) getItem(position);
            float textSize = 30f;
            int resourceId01 = 0;
            int resourceId02 = 0;
            int colorName = R.color.color_333333; //名称颜色
            int colorDesc = R.color.color_999999; //描述颜色
            String moneyStr = bean.money;
            final TextView moneyValue = getViewChild(convertView, R.id.coupon_value_tv);
            final TextView bitTv = getViewChild(convertView, R.id.bit_tv);
            final TextView couponTypeTV = getViewChild(convertView, R.id.coupon_type_tv);
            final TextView nameTv = getViewChild(convertView, R.id.coupon_name_tv);
            final TextView couponDescTv = getViewChild(convertView, R.id.coupon_desc_tv);
            final TextView endDateTv = getViewChild(convertView, R.id.end_date_tv);
            View couponBg1 = getViewChild(convertView, R.id.coupon_bg1); //用于设置背景
            ImageView couponBg2 = getViewChild(convertView, R.id.coupon_bg2);
            ImageView imgExpired = getViewChild(convertView, R.id.img_expired);
            // Shrinks the big number when the formatted money is longer than 3 characters, e.g.
            // "1000" gets 24 instead of 30; the same size is used for a type 2 rate, even though
            // it is measured from money.
            if (!TextUtils.isEmpty(MoneyFormatUtil.format4(bean.money)) && MoneyFormatUtil.format4(bean.money).length() > 3) {  //若长度大于3
                textSize = 24f;
            }
            if (bean.type == 1) { //如果是返现券
                String moneyText = MoneyFormatUtil.format4(bean.money);
                couponTypeTV.setText("返现红包");
                moneyValue.setTextSize(textSize);
                moneyValue.setText(moneyText);
                bitTv.setVisibility(View.VISIBLE);
            } else if (bean.type == 2) { //如果是加息券
                String rate = MoneyFormatUtil.format4(bean.rate) + "%";

                couponTypeTV.setText("加息券");
                // The digits use textSize and the trailing percent sign uses 14, both converted
                // from dp to px; for a rate of 5.5 the text "5.5%" gets the large span over 0 to 3
                // and the small span over 3 to 4.
                SpannableString spannableString = new SpannableString(rate);
                spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context, textSize)), 0, rate.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context, 14)), rate.length() - 1, rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneyValue.setText(spannableString);
                bitTv.setVisibility(View.GONE);
            }
            // Used (status 1), expired (status 2) or otherwise unavailable coupons get grey
            // backgrounds and text colours; a type other than 1 or 2 leaves the first background
            // as 0.
            if (bean.status == 2 || bean.status == 1 || !bean.available) {  //优惠券不可用
                resourceId02 = R.drawable.coupon_gq2;
                if (bean.type == 1) {  //返现券
                    resourceId01 = R.drawable.coupon_fanxian_gq1;
                } else if (bean.type == 2) {  //加息券
                    resourceId01 = R.drawable.coupon_jiaxi_gq1;
                }
                colorName = R.color.color_bbbbbb;
                colorDesc = R.color.color_bbbbbb;
                // Outside choosing mode the stamp shows only for status 1 or 2, each with its own
                // image; an unavailable coupon with any other status hides it.
                if (!beChoosed) {
                    imgExpired.setVisibility(bean.status == 2 || bean.status == 1 ? View.VISIBLE : View.GONE);

                    if (bean.status == 2) {
                        imgExpired.setImageResource(R.drawable.yiguoqi);
                    } else if (bean.status == 1) {
                        imgExpired.setImageResource(R.drawable.yishiyong);
                    }
                }

            } else {
                // Usable coupons hide the stamp and take coloured backgrounds by type; a type
                // other than 1 or 2 leaves both resources at 0.
                resourceId02 = 0;
                imgExpired.setVisibility(View.GONE);
                if (bean.type == 1) {  //返现券
                    resourceId01 = R.drawable.coupon_fanxian_bg1;
                    resourceId02 = R.drawable.coupon_fanxian_bg2;
                } else if (bean.type == 2) {  //加息券
                    resourceId01 = R.drawable.coupon_jiaxi_bg1;
                    resourceId02 = R.drawable.coupon_jiaxi_bg2;
                }
            }


            ImageView imgChoosed = getViewChild(convertView, R.id.img_choosed);

            // The check mark shows only for usable coupons in choosing mode. A bean matching
            // couponId is marked selected here and stays selected, because this method never sets
            // isSelected back to false.
            if (beChoosed && bean.available) {
                imgChoosed.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(couponId) && bean.couponId.equals(couponId)) {
                    bean.isSelected = true;
                }
                if (bean.isSelected) {
                    imgChoosed.setImageResource(R.drawable.yixuanzhong);
                } else {
                    imgChoosed.setImageResource(R.drawable.weixuanzhong);
                }
            } else {
                imgChoosed.setVisibility(View.GONE);
            }

            // Backgrounds, texts and colours are set on every bind, which overwrites whatever a
            // recycled row showed for an earlier coupon.
            couponBg1.setBackgroundResource(resourceId01);
            couponBg2.setImageResource(resourceId02);
            couponDescTv.setText(bean.desc);
            couponDescTv.setTextColor(context.getResources().getColor(colorDesc));
            endDateTv.setText("有效期至：" + bean.expireTime);
            nameTv.setText(bean.name);
            nameTv.setTextColor(context.getResources().getColor(colorName));
        } else if (getItemViewType(position) == ITEM_TYPE_LASTONE) {
            TextView textView = getViewChild(convertView, R.id.more_coupons_tv);
            Log.e("数量", getList().size() + "      求余数=" + (getList().size()) % 8);
            // The footer text depends on the entries before it: when size minus one is a multiple
            // of 8, it invites pulling for more, otherwise it says there are no more. With 17
            // entries, 16 % 8 is 0, so more is offered; with 12 entries, 11 % 8 is 3. A list
            // holding only the footer also offers more, since 0 % 8 is 0.
            if ((getList().size()-1) % 8 == 0) {
                textView.setText("下拉查看更多券");
            } else {
                textView.setText("没有更多券了");
            }

        }
    }
}
