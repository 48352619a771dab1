/*
 * Fills each first-recharge row with the description of the FristChagerBean at that position, on
 * the layout given by getContentView.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.FristChagerBean;

import java.util.List;

public class FirstRechargeGiftAdapter<T> extends NewBaseAdapter<T> {

    private TextView tv_content;

    public FirstRechargeGiftAdapter(Context mContext, List<T> list) {
        super(mContext, list);
    }

    @Override
    public int getContentView() {
        return R.layout.item_first_recharge;
    }

    @Override
    public void onInitView(View convertView, int position) {
        // Every item must be a FristChagerBean; the text view is looked up on each bind, and each
        // row overwrites the field.
        FristChagerBean bean = (FristChagerBean) getItem(position);
        tv_content = convertView.findViewById(R.id.tv_first_recharge);
        tv_content.setText(bean.description);
    }

}
