/*
 * Lets the user set or change a gesture password by drawing it twice. Each finished drawing
 * reaches onGestureCodeInput. There, patterns under four points are rejected, and the first valid
 * pattern is kept in mFirstPassword. On the second drawing the pattern is either saved through
 * SaveGesturePasswordUtil, after which the screen finishes, or a shaking red tip is shown and the
 * board clears after a delay. The reset link clears mFirstPassword, so the next drawing counts as
 * the first again. The "modify" extra only changes the title and the success toast.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.lock.widget.GestureContentView;
import com.obvonix.xylc.lock.widget.GestureDrawline;
import com.obvonix.xylc.sharedpreferences.SaveGesturePasswordUtil;
import com.obvonix.xylc.sharedpreferences.ToggleGestureTrackState;
import com.obvonix.xylc.utils.ToastUtil;

/**
 * 设置手势密码：绘制两次，一致时保存。
 * 从 GestureCoverActivity 校验原手势后进入时带 "modify"=1(修改手势密码)。
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitleName;
    private ImageButton imgBtnBack;
    private TextView mTextTip;
    private TextView mTextReset;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;

    /**
     * Read in initIntent: 1 means an existing gesture is being changed, and any other value,
     * including the default 0, means first-time setup.
     */
    private int modify;
    /** 第一次绘制的手势，null 表示还在第一次 */
    private String mFirstPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        start();
    }

    @Override
    public void initIntent() {
        modify = getIntent().getIntExtra("modify", 0);
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        mTextTip = findViewById(R.id.text_tip);
        mTextReset = findViewById(R.id.text_reset);
        mGestureContainer = findViewById(R.id.gesture_container);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        mTextReset.setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        if (modify == 1) {
            tvTitleName.setText("修改手势密码");
        } else {
            tvTitleName.setText("设置手势密码");
        }
    }

    @Override
    public void initData() {
        mTextTip.setText(R.string.set_gesture_pattern);
        // Hidden until a first drawing exists, because before that there is nothing to restart.
        mTextReset.setVisibility(View.INVISIBLE);
        // The last argument passes the saved gesture-track setting, read through the app object,
        // so the drawn line follows that setting.
        mGestureContentView = new GestureContentView(this, false, "",
                new GestureDrawline.GestureCallBack() {
                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        // A short drawing never touches mFirstPassword, so e.g. a 3-point pattern
                        // on the second round does not discard the first pattern.
                        if (inputCode.length() < 4) {
                            showErrorTip("手势过短，至少连接4个点");
                            // The 1000 ms delay keeps the rejected line on screen while the red
                            // tip shakes.
                            mGestureContentView.clearDrawlineState(1000L);
                        } else if (mFirstPassword == null) {
                            // The first valid pattern is stored and the board is cleared at once
                            // for the confirming drawing.
                            mFirstPassword = inputCode;
                            mTextTip.setText("请再次绘制手势密码");
                            mTextReset.setVisibility(View.VISIBLE);
                            mGestureContentView.clearDrawlineState(0L);
                        } else if (mFirstPassword.equals(inputCode)) {
                            // 保存时同时打开手势密码和轨迹开关
                            SaveGesturePasswordUtil.setGesturePas(GestureEditActivity.this, inputCode);
                            mGestureContentView.clearDrawlineState(0L);
                            ToastUtil.showToastShort(GestureEditActivity.this, modify == 1 ? "修改成功" : "设置成功");
                            finish();
                        } else {
                            // A mismatch keeps mFirstPassword, so only the confirming drawing is
                            // retried; the reset link is the way to start over.
                            showErrorTip("与上一次绘制不一致，请重新绘制");
                            mGestureContentView.clearDrawlineState(1000L);
                        }
                    }

                    @Override
                    public void checkedSuccess() {

                    }

                    @Override
                    public void checkedFail(String inputCode) {

                    }
                }, ToggleGestureTrackState.getGestureTrack(app));
        // Attaches the gesture view into the layout container; without it nothing can be drawn.
        mGestureContentView.setParentView(mGestureContainer);
    }

    /**
     * 红色提示并抖动
     */
    private void showErrorTip(String tip) {
        // The tip is wrapped in a font tag so Html.fromHtml renders it red; callers pass only
        // fixed literal strings.
        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + tip + "</font>"));
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mTextTip.startAnimation(shakeAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.text_reset:
                // 重新开始第一次绘制
                mFirstPassword = null;
                // Restores the same first-step prompt and hidden reset link that initData sets.
                mTextTip.setText(R.string.set_gesture_pattern);
                mTextReset.setVisibility(View.INVISIBLE);
                mGestureContentView.clearDrawlineState(0L);
                break;
            default:
                break;
        }
    }
}
