/*
 * Hosts three tab fragments (home, investment, me) in R.id.content, creating each one the first
 * time its tab is chosen and then switching between them by hide and show, with currentFragment
 * holding the one on screen. Refresh requests arrive two ways: broadcasts caught by
 * mBroadcastReceiver, most of them handled after a 200 ms delay, and new intents carrying the
 * IS_REFRESH_DATA, CHANGE_TO_FRAGMENT and ACTION_BROADCAST_RECEIVER extras. Both dispatch on the
 * same action strings to the fragments' reload methods. On create it may cover itself with the
 * gesture lock screen, and the back key sends the task to the background instead of finishing.
 */
package com.obvonix.xylc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.activities.ExperienceMoneyRollInActivity;
import com.obvonix.xylc.activities.GestureCoverActivity;
import com.obvonix.xylc.activities.TyjDetailsActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.basecommonly.BaseStatusbarActivity;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.fragments.HomeFragmentNew;
import com.obvonix.xylc.fragments.InvestmentFragment;
import com.obvonix.xylc.fragments.MeFragmentNew;
import com.obvonix.xylc.service.DefendKilledService;
import com.obvonix.xylc.sharedpreferences.SaveGesturePasswordUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.sharedpreferences.ToggleGesturePasswordState;
import com.obvonix.xylc.utils.ContextUtil;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.request.AdvertisementRequest;
import com.obvonix.xylc.utils.request.JPushRequest;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;
import com.obvonix.xylc.widget.version.VersionCheck;

/**
 * 主页（拥有：'首页'，‘投资’，‘我的’）
 */
public class MainTabActivity extends BaseStatusbarActivity implements
        HomeFragmentNew.FragmentCallListener {
    /**
     * 是否重新加载数据
     */
    public static final String IS_REFRESH_DATA = "is_refresh_data";

    /**
     * 跳转到哪个页面
     */
    public static final String CHANGE_TO_FRAGMENT = "change_to_fragment";

    /**
     * 更新数据时要匹配的广播动作
     */
    public static final String ACTION_BROADCAST_RECEIVER = "action_broadcast_receiver";

    /**
     * 主页
     */
    public static final int HOME_PAGE_POSITION = 0;

    /**
     * 投资页
     */
    public static final int INVESTMENT_POSITION = 1;

    /**
     * 我的
     */
    public static final int ME_POSITION = 2;


    /**
     * Each tab has an icon and a label, and changeTabview clears the selected state of all six
     * before selecting the current pair.
     */
    private ImageView homeIV;
    private TextView homeTV;
    private TextView investmentTV;
    private ImageView investmentIV;
    private TextView meTV;
    private ImageView meIV;
    /**
     * Only ever hidden, in onResume, once DataManageUtil reports the new-icon flag as off; nothing
     * in this class makes it visible.
     */
    private TextView redDotTV;

    /**
     * Created lazily on first use, so each stays null until its tab is first needed; every caller
     * that uses them checks for null.
     */
    private HomeFragmentNew homeFragment;
    private InvestmentFragment investmentFragment;
    private MeFragmentNew meFragment;

    private SystemUtil systemUtil;
    /**
     * The fragment now shown; changeFragment compares against it to skip reselecting the same tab,
     * and it is null until the first tab is shown.
     */
    private Fragment currentFragment;

    /**
     * Makes the storage permission request in onResume run only on the first resume.
     */
    private boolean isFirstInto = true;
    private int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are made again by initTab, so the saved ones are not restored under
        // them.
        super.onCreate(null);
        setContentView(R.layout.activity_main_tab);
        registerBoradcastReceiver();
        start();

        // Shows the tab named by the launch intent's CHANGE_TO_FRAGMENT extra, or home if the
        // extra is absent; this reaches changeTabview, which uses the tab views without null
        // checks, so they must be bound before this call.
        initTab();
        // The lock screen starts only when all three hold: the saved gesture state, the
        // gesture-password toggle and the login state; for example, a logged-in user with the
        // toggle off goes straight to the tabs.
        boolean gesturePassword = ToggleGesturePasswordState.getGesturePassword(this);
        boolean loginState = SaveLoginState.getLoginState();
        if (SaveGesturePasswordUtil.getGestureState(this) && gesturePassword && loginState) {
            Intent intent = new Intent(this, GestureCoverActivity.class);
            startActivity(intent);
        }
        //开启进程保活服务
        startDKilledService();
    }

    /**
     * Runs when the activity is launched again while it already exists. With IS_REFRESH_DATA set,
     * a tab extra other than -1 switches tabs and dispatches the ACTION_BROADCAST_RECEIVER action,
     * or Update.All when that extra is empty, and a logged-in user also gets the investment
     * fragment refreshed whether or not a tab was given. Without the flag, a tab extra dispatches
     * the intent's own action string instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateUserState();
        if (intent != null && intent.getBooleanExtra(IS_REFRESH_DATA, false)) {
            // 更新数据
            if (intent.getIntExtra(CHANGE_TO_FRAGMENT, -1) != -1) {
                String actionStr = "Update.All";
                if (!TextUtils.isEmpty(intent.getStringExtra(ACTION_BROADCAST_RECEIVER))) {
                    actionStr = intent.getStringExtra(ACTION_BROADCAST_RECEIVER);
                }
                updateData(actionStr, intent.getIntExtra(CHANGE_TO_FRAGMENT, intent.getIntExtra(CHANGE_TO_FRAGMENT, HOME_PAGE_POSITION)));
            }
            if (isLogin) {
                if (investmentFragment != null) {
                    investmentFragment.updateUserStateJ();
                    investmentFragment.refreshData(RefreshType.RefreshPull);
                }
            }
        } else {
            int pos = intent.getIntExtra(MainTabActivity.CHANGE_TO_FRAGMENT, -1);
            if (pos != -1) {
                updateData(intent.getAction(), intent.getIntExtra(MainTabActivity.CHANGE_TO_FRAGMENT, HOME_PAGE_POSITION));
            }
        }
        // Asks BaseAppManager to finish any open TyjDetailsActivity and
        // ExperienceMoneyRollInActivity after every new intent, whichever branch ran.
        BaseAppManager.getAppManager().finishActivity(TyjDetailsActivity.class);
        BaseAppManager.getAppManager().finishActivity(ExperienceMoneyRollInActivity.class);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the home fragment receives focus changes, and only once it exists.
        if (null != homeFragment) {
            homeFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstInto) {
            initLocation();
            isFirstInto = false;
        }
        if (redDotTV.getVisibility() == View.VISIBLE) {
            if (!DataManageUtil.getNewIconVisible()) {
                redDotTV.setVisibility(View.GONE);
            }
        }
        // On each resume of a logged-in user, reports whether notifications are currently enabled;
        // systemUtil is created on first use and then reused.
        if (isLogin) {
            if (null == systemUtil) systemUtil = new SystemUtil();
            JPushRequest.getInstance().sendNotificationOpenstatus(systemUtil.isNotificationEnabled(ContextUtil.getContext()));
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The service is started on every restart as well as in onCreate; starting a service that
        // is already running just delivers another start command to it.
        startDKilledService();
    }

    /**
     * 开启进程守护
     */
    private void startDKilledService() {
        Intent intentservice = new Intent(this, DefendKilledService.class);
        startService(intentservice);
    }

    @Override
    public void findViewById() {
        // Fills the tab view fields that changeTabview later uses without null checks.
        homeTV = findViewByIdJ(R.id.home_tv);
        investmentTV = findViewByIdJ(R.id.investment_tv);
        meTV = findViewByIdJ(R.id.me_tv);
        redDotTV = findViewByIdJ(R.id.red_dot);
        investmentIV = findViewByIdJ(R.id.investment_iv);
        homeIV = findViewByIdJ(R.id.home_iv);
        meIV = findViewByIdJ(R.id.me_iv);
    }

    @Override
    public void initData() {
        super.initData();
        // Runs the base class's data setup first, then sends the advertisement request with the
        // inherited httpUtilNew.
        loadAdvertisementData();
    }

    /**
     * 初始化选项卡
     */
    private void initTab() {
        // An index outside 0 to 2 matches no case in indexChangeToFragment, so no tab is shown.
        int position = getIntent().getIntExtra(MainTabActivity.CHANGE_TO_FRAGMENT, HOME_PAGE_POSITION);
        indexChangeToFragment(position);
    }

    /**
     * 请求外部存储读写权限
     */
    private void initLocation() {
        // 请求权限:读写外部存储
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
            // Both callbacks are empty, so a grant or a denial changes nothing in this activity.
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /**
     * 验证结果返回
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限数组集合
     * @param grantResults 权限回归结果（是否允许了哪些权限）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to PermissionsManager first so it can answer the PermissionsResultAction
        // registered in initLocation, then the base class handles them.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Each tab's whole layout is the click target; any other view ID is ignored.
        switch (v.getId()) {
            case R.id.home_layout:// 第一页
                indexChangeToFragment(HOME_PAGE_POSITION);
                break;
            case R.id.investment_layout://第二页
                indexChangeToFragment(INVESTMENT_POSITION);
                break;
            case R.id.me_layout://第三页
                indexChangeToFragment(ME_POSITION);
                break;
            default:
                break;
        }
    }

    /**
     * 切换到指定页面
     */
    private void indexChangeToFragment(int index) {
        // Adding a new fragment is committed in its own transaction right away, while
        // changeFragment puts the hide and show on fragmentTransaction. On first launch at home,
        // homeFragment is added and shown, and changeFragment commits nothing because no tab was
        // current; tapping investment later adds that fragment, then hides home and shows
        // investment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        switch (index) {
            case HOME_PAGE_POSITION://第一页
                if (homeFragment == null) {
                    homeFragment = HomeFragmentNew.newInstance();
                    homeFragment.setFragmentListener(this);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.content, homeFragment).commit();
                }
                setTitle(getResources().getString(R.string.sensor_home_label));
                changeFragment(fragmentTransaction, homeFragment, HOME_PAGE_POSITION);
                break;
            case INVESTMENT_POSITION://第二页
                if (investmentFragment == null) {
                    investmentFragment = new InvestmentFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.content, investmentFragment).commit();
                }
                setTitle(getResources().getString(R.string.sensor_invest_label));
                changeFragment(fragmentTransaction, investmentFragment, INVESTMENT_POSITION);
                break;
            case ME_POSITION://第三页
                if (meFragment == null) {
                    meFragment = MeFragmentNew.newInstance();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.content, meFragment).commit();
                }
                setTitle(getResources().getString(R.string.sensor_me_label));
                changeFragment(fragmentTransaction, meFragment, ME_POSITION);
                break;
            // An unknown index leaves the title, the tabs and the fragments unchanged.
            default:
                break;
        }
    }

    /**
     * @param actionStr 广播的匹配
     * @param location  跳转到哪个选项卡
     */
    private void updateData(String actionStr, int location) {
        // A location of -1 keeps the current tab. The action then picks the reload: account data
        // reloads home without pull, Update.All reloads home without pull and investment with
        // pull, update_xydingqi makes sure the investment fragment exists and switches to it, and
        // any other action only switches tabs.
        if (location != -1) {
            indexChangeToFragment(location);
        }
        if ("Update.AccountData.XylcData".equals(actionStr)) {// 更新账户中心相关数据
            if (homeFragment != null) {
                homeFragment.loginWithBankRequest(RefreshType.RefreshNoPull);
            }
        } else if ("Update.All".equals(actionStr)) {
            if (homeFragment != null) {
                homeFragment.loginWithBankRequest(RefreshType.RefreshNoPull);
            }
            if (investmentFragment != null) {
                investmentFragment.refreshData(RefreshType.RefreshPull);
            }
        } else if ("update_xydingqi".equals(actionStr)) {
            if (investmentFragment == null) {
                investmentFragment = new InvestmentFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content, investmentFragment).commit();
            }
            indexChangeToFragment(INVESTMENT_POSITION);

        }
    }

    /**
     * 匹配广播
     *
     * @param actionStr 广播的动作
     */
    private void updateDataWithoutLoadingView(String actionStr) {
        // Called 200 ms after a broadcast. Unlike updateData, it switches tabs only for
        // update_xydingqi and reloads home with RefreshPull; commitAllowingStateLoss lets this
        // delayed call commit even after the activity state is saved, where commit would throw.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        if ("Update.AccountData.XylcData".equals(actionStr)) {
            if (homeFragment != null) {
                homeFragment.loginWithBankRequest(RefreshType.RefreshPull);
            }
        } else if ("Update.All".equals(actionStr)) { // 刷新所有页面
            if (homeFragment != null) {
                homeFragment.loginWithBankRequest(RefreshType.RefreshPull);
            }
            if (investmentFragment != null) {
                investmentFragment.refreshData(RefreshType.RefreshPull);
            }
        } else if ("update_xydingqi".equals(actionStr)) {
            if (investmentFragment == null) {
                investmentFragment = new InvestmentFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content, investmentFragment).commitAllowingStateLoss();
            }
            // If no tab was current yet, changeFragment commits nothing and this transaction is
            // dropped, while the added fragment is shown by its own commit.
            changeFragment(fragmentTransaction, investmentFragment, INVESTMENT_POSITION);
        }
    }

    /**
     * 切换选项卡的方法
     */
    private void changeFragment(FragmentTransaction fragmentTransaction,
                                Fragment targetFragment, int position) {
        // Choosing the tab already shown changes nothing here.
        if (currentFragment != targetFragment) {
            currentPos = position;
            // With no current fragment the target is the one just added, so nothing needs hiding
            // and only the bookkeeping and the tab look change.
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment)
                        .show(targetFragment).commitAllowingStateLoss();

            }
            currentFragment = targetFragment;
            changeTabview(position);
        }
    }

    /**
     * 切换选项卡为选中项
     */
    private void changeTabview(int position) {
        // A position outside 0 to 2 leaves every tab unselected.
        homeIV.setSelected(false);
        homeTV.setSelected(false);
        investmentTV.setSelected(false);
        investmentIV.setSelected(false);
        meTV.setSelected(false);
        meIV.setSelected(false);
        switch (position) {
            case HOME_PAGE_POSITION://第一页
                homeIV.setSelected(true);
                homeTV.setSelected(true);
                break;
            case INVESTMENT_POSITION://第二页
                investmentTV.setSelected(true);
                investmentIV.setSelected(true);
                break;
            case ME_POSITION://第三页
                meTV.setSelected(true);
                meIV.setSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        // Registered in onCreate and removed in onDestroy, so the receiver lives as long as this
        // activity. Update.AccountData is listened for but matches no branch in
        // updateDataWithoutLoadingView, so it changes nothing.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("Update.AccountData");
        myIntentFilter.addAction("update_xydingqi");
        myIntentFilter.addAction("Update.AccountData.XylcData");
        myIntentFilter.addAction("Update.All");// 刷新所有数据
        myIntentFilter.addAction("home_newer_showdialog_action");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播的使用
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Account-data broadcasts are handled twice: at once with RefreshNoPull for both
            // fragments, and again 200 ms later with RefreshPull. The newer-dialog action is
            // handled at once and never delayed; any other non-empty action takes only the delayed
            // path.
            final String actionStr = intent.getAction();
            if ("Update.AccountData.XylcData".equals(actionStr)) {
                if (homeFragment != null) {
                    homeFragment.loginWithBankRequest(RefreshType.RefreshNoPull);
                }
                if (investmentFragment != null) {
                    investmentFragment.updateUserStateJ();
                    investmentFragment.refreshData(RefreshType.RefreshNoPull);
                }
            }
            if (!TextUtils.isEmpty(actionStr)) {
                //首页直接显示弹窗
                if ("home_newer_showdialog_action".equals(actionStr)) {
                    if (null != homeFragment) {
                        homeFragment.showNewerActivityDialog();
                    }
                } else {
                    // The receiver runs on the main thread, so this Handler posts back to the main
                    // looper; actionStr is final so the Runnable can capture it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDataWithoutLoadingView(actionStr);
                        }
                    }, 200);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate; a receiver still registered when the activity
        // is destroyed would be leaked.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void loadingDone() {
        //请求版本更新
        if (DataManageUtil.isVersionCheck(getApplicationContext())) {
            VersionCheck.getInstance().sendVersionRequest(this, httpUtilNew);
            DataManageUtil.setVersionCheck(getApplicationContext(), false);
        }
    }

    /**
     * 请求广告位数据
     */
    private void loadAdvertisementData() {
        AdvertisementRequest advertisementRequest = new AdvertisementRequest(this);
        advertisementRequest.sendAdvetrisementRequest(httpUtilNew);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the event, so the default handling that would finish
        // the activity never runs; other keys go to the base class.
        boolean returnValue;
        //当点击返回按钮时，不销毁窗口，只是将程序转为后台
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            returnValue = true;
        } else
            returnValue = super.onKeyDown(keyCode, event);
        return returnValue;
    }

}
