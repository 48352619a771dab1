/*
 * Collects the password for the last step of registration and submits it along with the phone
 * number and SMS code that the host supplies through the two setters. Tapping the next button
 * checks the typed password, hashes it with MD5 and sends a register request. The shared network
 * callbacks then either show the server message or, when the reply carries a token, store the
 * login id and pass the user code, token and phone to the attaching activity. The host must
 * implement the listener interface and call both setters before the user submits, or null values
 * go into the request.
 */
package com.obvonix.xylc.fragments.regist;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseFragment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.sharedpreferences.SaveCurrentLoginIdUtil;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.widget.animation.CubeAnimation;
import com.obvonix.xylc.widget.login.PasswordView;

import java.util.Map;

/**
 * 输入注册密码的页面
 * Activites that contain this fragment must implement the
 * {@link RegistPwdFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link RegistPwdFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegistPwdFragment extends BaseFragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;
    /**
     * Chooses the cube transition side in onCreateAnimation: 1 turns to the right, 2 to the left,
     * and any other value returns null with no custom animation.
     */
    public int direction = 1;

    private View pwdNext;
    private PasswordView passwordView;
    private String mPwd,mPhone,mPhoneCode, mUId;

    public RegistPwdFragment() {
        // Required empty public constructor
    }

    public static RegistPwdFragment newInstance() {
        RegistPwdFragment fragment = new RegistPwdFragment();
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_regist_pwd;
    }
    @Override
    public void findViewById(View rootView) {
        super.findViewById(rootView);

        pwdNext = findViewByIdJ(R.id.btn_next_pwd);
        passwordView = findViewByIdJ(R.id.pwd_view);

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (direction == 2) {
            return CubeAnimation.create(CubeAnimation.LEFT, enter, 800);
        } else if (direction == 1) {
            return CubeAnimation.create(CubeAnimation.RIGHT, enter, 800);
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so mListener is non-null whenever onSuccess later calls it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void setListener() {
        super.setListener();
        // pwdNext is assigned only in findViewById, so this relies on that method having run
        // first.
        pwdNext.setOnClickListener(this);
        findViewByIdJ(R.id.keyboard_dismiss).setOnClickListener(this);
    }

    public void initData() {
        super.initData();
        // Gives the password widget a reference to the next button; the hint tells the user the
        // password must be 6 to 18 digits and letters.
        passwordView.btnNext = pwdNext;
        passwordView.setHintText("请设置6-18位数字字母组合密码");
    }

    public void clearPwdContent() {
        passwordView.clearContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_dismiss:
                // Hides the soft keyboard bound to the widget's inner edit text.
                hideSysInput(passwordView.pwdET);
                break;
            case R.id.btn_next_pwd:
                dataCheck();
                break;
        }
    }

    /**
     * 数据检查
     */
    private void dataCheck(){
        mPwd = passwordView.getPasswordText();

        // An invalid password stops here with a toast, and no request is sent.
        if (!StringUtil.isPassword(mPwd)) {
            showShortToast(getString(R.string.password_format_error));
            return;
        }

        sendRegistRequest();
    }

    /**
     * 数据发送
     */
    private void sendRegistRequest() {
        // A detached fragment has no activity, so the request is dropped instead of sent.
        if (getActivity() == null) {
            return;
        }
        Map<String,String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.USERINFO_REGISTER);
        map.put("phone", mPhone);
        map.put("messageCode", mPhoneCode);
        // Only the MD5 digest of the password is put into the request map, not the typed text.
        map.put("loginPassword", JMD5Kit.MD5(mPwd));
        map.put("invitationFlag","");
        map.put("regWay", SystemUtil.getChannel());
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setmPhoneCode(String mPhoneCode) {
        this.mPhoneCode = mPhoneCode;
    }

    @Override
    public void onFailure(String url, final BaseBean response) {
        super.onFailure(url, response);
        // After the base class handles the failure, the toast is posted 500 ms later on a Handler
        // bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showShortToast(response.msg);
            }
        }, 500);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        //请求跳转(注册成功)
        if (Constant.USERINFO_REGISTER.equals(url)) {
            JSONObject jsonObject = JSONObject.parseObject(response.data);
            // Success is judged only by a token key in the parsed data: data with userCode, token
            // and loginId stores the loginId and passes userCode, token and the stored phone to
            // the host.
            if (jsonObject.containsKey("token")) {
                String uid = jsonObject.getString("userCode");
                String token = jsonObject.getString("token");
                String loginId = jsonObject.getString("loginId");   //唯一Id
                SaveCurrentLoginIdUtil.setLoginId(loginId);
                mListener.onRegistSucceed(uid, token,mPhone);
            } else {
                showShortToast("注册失败，请稍后重试");
            }
        }
    }
    /**
     * Implemented by the hosting activity and called once the register reply contains a token.
     */
    public interface OnFragmentInteractionListener {
        //注册成功
        void onRegistSucceed(String uid, String token, String phone);
    }
}
