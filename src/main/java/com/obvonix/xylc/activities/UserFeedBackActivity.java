/*
 * Lists the user's own feedback with any support replies, and submits new feedback through the
 * same endpoint. initData binds the adapter to feedBacks and sends a query-only request. The send
 * button checks the trimmed text and then sends the same request with content added. isSending
 * records which kind of request went out last, so onSuccess clears the input and shows a toast
 * only after a submit. Either kind of reply replaces the list with the data parsed as
 * MessageFeedBack entries.
 */
package com.obvonix.xylc.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.NewBaseAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.MessageFeedBack;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用户反馈：提交意见，并列出本人的反馈及客服回复。
 * PAY_MESSAGEFEEDBACK 带 content 时提交一条反馈，不带 content 时只查询；两种情况 data 都是本人的反馈列表（MessageFeedBack 数组）。
 */
public class UserFeedBackActivity extends BaseActivity {

    /** 异地登录提示框是否已弹出（HttpUtilNew 弹框时置 true，登录页置 false） */
    public static boolean isExist = false;

    private EditText contentET;
    private ListView feedbackLV;
    private FeedBackAdapter feedBackAdapter;
    /**
     * The adapter starts on this list. onSuccess later replaces the field with a newly parsed list
     * and passes that list to the adapter through setList, so the field and the adapter keep
     * pointing at the same object.
     */
    private List<MessageFeedBack> feedBacks = new ArrayList<>();
    /** 当前请求是否为提交反馈 */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        contentET = findViewByIdJ(R.id.feedback_content_et);
        feedbackLV = findViewByIdJ(R.id.feedback_lv);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter is created and attached before the first request, so a reply always has an
        // adapter to call setList on.
        feedBackAdapter = new FeedBackAdapter(this, feedBacks);
        feedbackLV.setAdapter(feedBackAdapter);
        feedbackRequest(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.feedback_send_btn) {
            // Because the text is trimmed, input made only of spaces counts as empty and shows the
            // prompt instead of sending.
            String content = contentET.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                DialogUtil.promptDialog(this, 4, "请输入反馈内容");
                return;
            }
            feedbackRequest(content);
        }
    }

    /** content 为 null 时只查询反馈列表 */
    private void feedbackRequest(String content) {
        // There is one flag for both request kinds, and it reflects whichever request was sent
        // most recently; onSuccess reads it to tell a submit reply from a query reply.
        isSending = content != null;
        // commonHeadData supplies the shared request fields; url picks the endpoint, and content
        // is added only for a submit, which is what tells the server to store a new entry.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.PAY_MESSAGEFEEDBACK);
        if (content != null) {
            map.put("content", content);
        }
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // Any failure from a request made by this screen shows the server's message as a toast.
        showShortToast(response.msg);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        // Only replies from the feedback endpoint are handled here; replies for other URLs fall
        // through with no effect on this screen.
        if (Constant.PAY_MESSAGEFEEDBACK.equals(url)) {
            if (isSending) {
                contentET.setText("");
                showShortToast(response.msg);
            }
            // If data is empty the current list stays on screen; for example, a submit whose reply
            // has no data still clears the input but does not refresh the list.
            if (!TextUtils.isEmpty(response.data)) {
                feedBacks = JSON.parseArray(response.data, MessageFeedBack.class);
                feedBackAdapter.setList(feedBacks);
                feedBackAdapter.notifyDataSetChanged();
            }
        }
    }

    /** 反馈列表：反馈内容、时间，有回复时显示客服回复 */
    private static class FeedBackAdapter extends NewBaseAdapter<MessageFeedBack> {

        /**
         * Used only for reverttime, which is treated as epoch milliseconds; optTime is shown as
         * the raw string it arrives as.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        FeedBackAdapter(Context context, List<MessageFeedBack> list) {
            super(context, list);
        }

        @Override
        public int getContentView() {
            return R.layout.item_user_feedback;
        }

        @Override
        public void onInitView(View view, int position) {
            MessageFeedBack bean = (MessageFeedBack) getItem(position);
            ((TextView) getViewChild(view, R.id.feedback_content_tv)).setText(bean.content);
            ((TextView) getViewChild(view, R.id.feedback_time_tv)).setText(bean.optTime);
            View revertLayout = getViewChild(view, R.id.revert_layout);
            // Rows are reused, so the reply block must be hidden explicitly when there is no
            // reply, or a reused row would keep showing an earlier item's reply.
            if (TextUtils.isEmpty(bean.revert)) {
                revertLayout.setVisibility(View.GONE);
            } else {
                revertLayout.setVisibility(View.VISIBLE);
                ((TextView) getViewChild(view, R.id.revert_content_tv)).setText("客服回复：" + bean.revert);
                ((TextView) getViewChild(view, R.id.revert_time_tv)).setText(
                        bean.reverttime > 0 ? format.format(new Date(bean.reverttime)) : "");
            }
        }
    }
}
