/*
 * Builds a vertical row of an icon, a code input, an underline and a resend label, and styles them
 * from the input's text and focus. Each edit recolours the icon and line, then checks whether the
 * shared next button may be enabled, using tags stored on that button. Tapping the resend label
 * disables it and notifies the registered listener. The host then calls startCountDown, which
 * keeps the label disabled until the timer finishes, or calls enableVerify to re-arm the label at
 * once.
 */
package com.obvonix.xylc.widget.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.TimeUtil;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;
import com.obvonix.xylc.widget.keyboard.input.OnFocusChangeListenerN;

public class VerifyCodeView extends LinearLayout implements TextWatcher {
    /**
     * Supplied by the host; while it is null, edits only restyle this view and no button state is
     * touched.
     */
    public View  btnNext;
    private ImageView phoneImg;
    private TextView  verifyTV;
    private View      lineView;
    private EditTextInteger codeET;
    private CountDownTimer  countDownTimer;
    private        Context          mContext;
    /**
     * When false, enableBtnNext still updates the verify tag but leaves btnNext's enabled state as
     * it was.
     */
    public         boolean          protocolCheck = true;
    public         OnBtnClickListener onBtnClickListener;

    public interface OnBtnClickListener {
        void verifyCodeClick();
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        setOnCliListener();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View       loginView = LayoutInflater.from(mContext).inflate(R.layout.layout_verifycode, null, false);

        codeET = loginView.findViewById(R.id.phone_et);
        phoneImg = loginView.findViewById(R.id.phone_img);
        lineView = loginView.findViewById(R.id.line_view);
        verifyTV = loginView.findViewById(R.id.verify_tv);

        addView(loginView);
        // The view itself is the watcher, so onTextChanged and afterTextChanged below run on every
        // edit of the input.
        codeET.addTextChangedListener(this);
        codeET.setOnFocusChangeListener(new OnFocusChangeListenerN(codeET) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                // On losing focus an empty field goes fully dark, while a filled one greys only
                // the underline and keeps the highlighted icon.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(codeET.getText().toString())) {
                        setViewDark();
                    } else {
                        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));
                    }
                }
            }
        });
    }

    private void setOnCliListener() {
        verifyTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before notifying so repeated taps cannot send more requests; it comes
                // back through enableVerify or when the countdown finishes.
                verifyTV.setEnabled(false);
                if (onBtnClickListener != null) {
                    onBtnClickListener.verifyCodeClick();
                }
            }
        });
    }

    public String getVerifyCode() {
        return codeET.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            setViewLighten();
        } else {
            setViewDark();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        enableBtnNext();
    }

    private void setViewLighten() {
        phoneImg.setImageResource(R.drawable.yanzhengma_p);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_3399ed));
    }

    private void setViewDark() {
        phoneImg.setImageResource(R.drawable.yanzhengma_n);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));
    }

    public void startCountDown() {
        // The timer state is keyed on a fixed name plus the current input text with spaces
        // stripped, and the remaining duration is read back from TimeUtil with the same pair.
        String                phone = codeET.getText().toString().replaceAll(" ", "");
        TimeUtil.setCountdownTimerState(this.mContext, "down_timer_register", phone);
        countDownTimer = new CountDownTimer(TimeUtil.getTimeRemaining(this.mContext, "down_timer_register", phone), 990) {
            @Override
            public void onTick(long millisUntilFinished) {
                StringBuilder sb  = new StringBuilder();
                // Adding 15 ms keeps a tick that lands just short of a whole second on that
                // second: 59985 ms gives 60000 / 1000 = 60, and 58995 ms gives 59010 / 1000 = 59.
                long          seconds = (millisUntilFinished + 15) / 1000L;
                sb.append("重发(");
                sb.append(seconds);
                sb.append("S)");
                verifyTV.setText(sb.toString());
                verifyTV.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
                verifyTV.setEnabled(false);
            }

            @Override
            public void onFinish() {
                verifyTV.setEnabled(true);
                verifyTV.setText("重新获取");
                verifyTV.setTextColor(mContext.getResources().getColor(R.color.color_444444));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void enableVerify() {
        verifyTV.setEnabled(true);
    }

    private void enableBtnNext() {
        if (btnNext != null) {
            // Exactly six characters mark the code as complete (tag 1); any other length,
            // including empty, stores 0.
            if (codeET.getText().toString().length() == 6) {
                btnNext.setTag(R.id.verify_tag, 1);
            } else {
                btnNext.setTag(R.id.verify_tag, 0);
            }
            if (protocolCheck) {
                // Both tags are unboxed as Integer; this class writes only the verify tag, so
                // btnNext must already carry the phone tag before any edit.
                if ((Integer) btnNext.getTag(R.id.phone_tag) == 1 && (Integer) btnNext.getTag(R.id.verify_tag) == 1) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        }
    }

    public void hideKeyboard() {
        codeET.hideKeyboard();
    }
}
