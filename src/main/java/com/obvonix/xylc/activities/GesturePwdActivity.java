/*
 * Shows the gesture password settings: an on/off switch and, while the gesture is on, an entry for
 * changing the pattern. onResume rereads the stored state into gesturePassword and redraws both
 * views, so the outcome of any screen opened from here shows on return. A tap on the switch
 * branches on that state: when off it opens GestureEditActivity to set a pattern, and when on it
 * opens GestureCoverActivity to verify before closing. The switch image flips at once and is
 * redrawn from storage by the next onResume.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.sharedpreferences.ToggleGesturePasswordState;
import com.obvonix.xylc.widget.LeftIconRightTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GesturePwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mToggle;
    private LeftIconRightTextView mUpdatePwdLayout;
    /**
     * Stored state as read in the last onResume; onClick branches on this value.
     */
    private boolean gesturePassword;
    private TextView mTvTitle;
    private ImageButton imgBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_pwd);
        start();
    }


    @Override
    public void findViewById() {
        super.findViewById();
        mToggle = findViewById(R.id.toggle);
        mUpdatePwdLayout = findViewById(R.id.layout_update_pwd);

        mTvTitle = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        imgBtnBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle() {
        super.setTitle();
        mTvTitle.setText("手势密码");
    }

    @Override
    public void setListener() {
        super.setListener();
        mToggle.setOnClickListener(this);
        mUpdatePwdLayout.setOnClickListener(this);
        imgBtnBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 根据手势密码开关状态刷新界面
        gesturePassword = ToggleGesturePasswordState.getGesturePassword(this);
        if (!gesturePassword) {
            // With the gesture off there is no pattern to change, so the change entry is hidden.
            mUpdatePwdLayout.setVisibility(View.GONE);
            mToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_n));
        } else {
            mUpdatePwdLayout.setVisibility(View.VISIBLE);
            mToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_h));
        }
    }

    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        Factory factory = new Factory(
                "GesturePwdActivity.java", GesturePwdActivity.class);
        // Built once when the class loads, like the descriptor in GestureCoverActivity, and reused
        // for every click.
        onClickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick",
                        "com.obvonix.xylc.activities.GesturePwdActivity", "android.view.View", "v", "",
                        "void"), 80);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            try {
                // Base class click handling runs first, then this screen's own ids; any other id
                // passes through the switch with nothing done.
                super.onClick(v);
                switch (v.getId()) {
                    case R.id.toggle:
                        if (!gesturePassword) {
                            startActivityJ(GestureEditActivity.class);
                            // The image flips before the result is known; if the user backs out,
                            // onResume redraws it from storage.
                            mToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_h));
                        } else {
                            mToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_switch_n));
                            // The CloseGesture extra makes the cover screen store the gesture as
                            // off after a correct pattern, then open MainTabActivity.
                            startActivityJ(GestureCoverActivity.class, "CloseGesture", true);
                        }
                        break;
                    case R.id.layout_update_pwd:
                        // With both extras, the cover screen checks the old pattern, stores the
                        // gesture as off, then opens GestureEditActivity with modify set to 1.
                        startActivityJ(GestureCoverActivity.class, "CloseGesture", true, "modifyPwd", 1);
                        break;
                    case R.id.imgBtn_back:
                        finish();
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 原样抛出任意异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The same unchecked cast as in GestureCoverActivity: the caught object is thrown again as
        // it is.
        throw (T) thrown;
    }
}
