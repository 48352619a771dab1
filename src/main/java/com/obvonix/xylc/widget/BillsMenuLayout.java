/*
 * A drop-down filter menu with three tabs (all, income, expense) and a list of entries for the
 * chosen tab. Tapping the income or expense tab puts that tab's labels into the adapter and copies
 * the matching type codes and labels into dataTypes and titles. Tapping a row or the all tab
 * reports a type code and label to MenuClick, and the menu hides itself after 300 ms. The
 * constructor calls initData, init and initOnclick in that order, and setMenuClick must be called
 * before any selection is made.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.BillsMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class BillsMenuLayout extends LinearLayout implements View.OnClickListener, BillsMenuAdapter.OnClickCallback {
    private TextView allTV;
    private TextView incomeTV;
    private TextView expenseTV;
    private View allView;
    private RecyclerView recyclerView;
    private BillsMenuAdapter menuAdapter;
    private String dataType;
    private List<String> incomeDatas;
    private List<String> expenseDatas;
    /**
     * Type codes for the rows now in the adapter, in the same order as titles, so a row position
     * indexes both lists. Both stay empty until the income or expense tab is picked.
     */
    private List<String> dataTypes;
    private List<String> incomeDataType;
    private List<String> expenseDataType;
    /**
     * Labels for the rows now in the adapter, in the same order as dataTypes.
     */
    private List<String> titles;
    private Context mContext;
    private MenuClick menuClick;

    /**
     * Receives a type code and the label that goes with it.
     */
    public interface MenuClick {
        void onMenuClick(String type, String data);
    }

    public void setMenuClick(MenuClick menuClick) {
        this.menuClick = menuClick;
    }

    public BillsMenuLayout(Context context) {
        this(context, null);
    }

    public BillsMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initData comes first so the lists exist. init must run before initOnclick, which sets
     * listeners on the views that init finds.
     */
    public BillsMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        init(context);
        initOnclick();
    }

    private void initData() {
        incomeDatas = new ArrayList<>();
        expenseDatas = new ArrayList<>();
        dataTypes = new ArrayList<>();
        incomeDataType = new ArrayList<>();
        expenseDataType = new ArrayList<>();
        titles = new ArrayList<>();

        // Income labels in display order. Each index pairs with the same index in incomeDataType,
        // so an entry added or moved here must be added or moved there too.
        incomeDatas.add("充值");
        incomeDatas.add("咸鱼宝转出");
        incomeDatas.add("咸鱼定期还本");
        incomeDatas.add("基础收益");
        incomeDatas.add("优惠券奖励");
        incomeDatas.add("理财师");
        incomeDatas.add("活动奖励");
        incomeDatas.add("流标返现");

        expenseDatas.add("提现");
        expenseDatas.add("投资咸鱼定期");
        expenseDatas.add("转入咸鱼宝");

        // Codes matched to incomeDatas by position. For example, the third income row reports
        // "13".
        incomeDataType.add("14");
        incomeDataType.add("20");
        incomeDataType.add("13");
        incomeDataType.add("12");
        incomeDataType.add("17");
        incomeDataType.add("16");
        incomeDataType.add("21");
        incomeDataType.add("l1");

        // Codes matched to expenseDatas by position. For example, the second expense row, 投资咸鱼定期,
        // reports "11".
        expenseDataType.add("18");
        expenseDataType.add("11");
        expenseDataType.add("15");

    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as the root puts the layout's children inside this LinearLayout.
        // That is why initOnclick can find bg_view with this view's own findViewById.
        View mView = inflate(context, R.layout.layout_bills_menu, this);
        allTV = mView.findViewById(R.id.all_tv);
        incomeTV = mView.findViewById(R.id.income_tv);
        expenseTV = mView.findViewById(R.id.expense_tv);
        allView = mView.findViewById(R.id.all_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = mView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no rows and gets them only when the income or expense tab is
        // chosen.
        menuAdapter = new BillsMenuAdapter(context, new ArrayList<String>());
        recyclerView.setAdapter(menuAdapter);
        // Routes row taps to onClick(int).
        menuAdapter.setOnClickCallback(this);

    }

    private void initOnclick() {
        allTV.setOnClickListener(this);
        incomeTV.setOnClickListener(this);
        expenseTV.setOnClickListener(this);
        findViewById(R.id.bg_view).setOnClickListener(this);
    }

    /**
     * Index 0 is all, 1 is income and 2 is expense. Any other value changes nothing.
     */
    private void refreshMenuData(int index) {
        switch (index) {
            case 0:
                allView.setVisibility(VISIBLE);
                recyclerView.setVisibility(GONE);
                changeTextView(allTV, incomeTV, expenseTV);
                // The listener below is called at once, while the hide happens 300 ms later. So
                // the all selection is reported while the menu is still visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                }, 300);
                // The all tab reports the fixed code "22" and leaves dataTypes and titles as they
                // were.
                menuClick.onMenuClick("22", "可用余额");

                break;
            case 1:
                allView.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                // The selected position is set back to -1 before the list is swapped, so an index
                // picked under one tab is not carried over to the other.
                menuAdapter.currentSelectedPos = -1;
                menuAdapter.setDatas(incomeDatas);

                changeTextView(incomeTV, allTV, expenseTV);

                // dataTypes and titles are refilled to match the rows just given to the adapter,
                // which keeps row positions in onClick(int) in step with both lists.
                dataTypes.clear();
                dataTypes.addAll(incomeDataType);
                titles.clear();
                titles.addAll(incomeDatas);
                break;
            case 2:
                allView.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                menuAdapter.currentSelectedPos = -1;
                menuAdapter.setDatas(expenseDatas);

                changeTextView(expenseTV, allTV, incomeTV);
                dataTypes.clear();
                dataTypes.addAll(expenseDataType);
                titles.clear();
                titles.addAll(expenseDatas);
                break;
        }

    }

    /**
     * Gives the first view the selected colours and resets the other two to dark text on white.
     * Callers pass the chosen tab first.
     */
    private void changeTextView(TextView selectedTV, TextView tv1, TextView tv2) {
        selectedTV.setTextColor(mContext.getResources().getColor(R.color.color_ff674e));
        selectedTV.setBackgroundColor(mContext.getResources().getColor(R.color.color_f9fafc));
        tv1.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        tv1.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        tv2.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        tv2.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));


    }

    @Override
    public void onClick(View v) {
        // Each view id is mapped to a refreshMenuData index. A tap on bg_view only hides the menu
        // and reports nothing.
        switch (v.getId()) {
            case R.id.all_tv:
                refreshMenuData(0);
                break;
            case R.id.income_tv:
                refreshMenuData(1);
                break;
            case R.id.expense_tv:
                refreshMenuData(2);
                break;
            case R.id.bg_view:
                setVisibility(GONE);
                break;

        }

    }

    @Override
    public void onClick(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                menuClick.onMenuClick(dataTypes.get(position), titles.get(position));

            }
        }, 300);
    }
}
