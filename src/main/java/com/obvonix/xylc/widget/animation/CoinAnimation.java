/*
 * Drops three coin images that spin and slide in one after another, plays a drop sound, then
 * counts the income text up from the last stored total to the new one. initCoin must run first,
 * because it sets the context and creates and attaches the three coin views. The caller sets
 * totalIncome, incomeTV, isHidden and pullToRefreshLayout before calling startCoinAnimation.
 * Pull-down refresh is blocked from the start of the run until the third coin ends. The count then
 * runs and saves totalIncome, so the next run counts up from that value.
 */
package com.obvonix.xylc.widget.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;

import java.math.BigDecimal;

public class CoinAnimation {

    /**
     * Target value of the count, and the value saved as the new stored total after each run that
     * has an incomeTV.
     */
    public double totalIncome;
    public TextView incomeTV;
    /**
     * When true, startCoinAnimation does nothing, so there are no coins, no sound and no count.
     */
    public boolean isHidden;
    /**
     * Optional; a null value skips both the blocking and the later unblocking of pull-down.
     */
    public PullToRefreshLayout pullToRefreshLayout;
    private Context mContext;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * Sound player for the current run; it is set to null after release, so both release paths can
     * run in either order.
     */
    private MediaPlayer mediaPlayer;


    /**
     * All three views come from the same layout and share one LayoutParams, so they sit stacked at
     * one spot, centred horizontally. Each is 23dp converted to pixels.
     */
    public void initCoin(Context context, FrameLayout mRoot, int topMargin) {
        mContext = context;
        imageView1 = (ImageView) LayoutInflater.from(context).inflate(R.layout.imageview_coin, null, false);
        imageView2 = (ImageView) LayoutInflater.from(context).inflate(R.layout.imageview_coin, null, false);
        imageView3 = (ImageView) LayoutInflater.from(context).inflate(R.layout.imageview_coin, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 23), DisplayUtil.dip2px(context, 23));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The margin is in pixels, so a topMargin of 300 places the coins at 290 px.
        layoutParams.topMargin = topMargin - 10;
        mRoot.addView(imageView1, layoutParams);
        mRoot.addView(imageView2, layoutParams);
        mRoot.addView(imageView3, layoutParams);
    }

    /**
     * Needs initCoin first, because the views and context are null until then. The coins start at
     * 0, 200 and 400 ms and each runs 1000 ms, so the falls end at 1000, 1200 and 1400 ms.
     */
    public void startCoinAnimation() {
        if (!isHidden) {
            if (pullToRefreshLayout != null) {
                // Blocks pull-down while coins fall; incomeTextAnimation restores both flags.
                pullToRefreshLayout.canPullDown = false;
                pullToRefreshLayout.settedPull = true;
            }
            final Animation animationTranslate1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
            ThreeDRotateAnimation animationRotate1 = new ThreeDRotateAnimation();
            // The set shares its interpolator with its children, and setDuration on the set
            // applies 1000 ms to the rotation and the loaded translation alike.
            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(1000);
            animationSet.addAnimation(animationRotate1);
            animationSet.addAnimation(animationTranslate1);
            imageView1.setVisibility(View.VISIBLE);
            imageView1.startAnimation(animationSet);
            //设置音效
            mediaPlayer = MediaPlayer.create(mContext, R.raw.drop_coin);
            // A new player is created on each run; incomeTextAnimation or stopAnimation releases
            // it.
            mediaPlayer.setLooping(false);
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each coin hides itself when its own fall ends. Only the third coin's end
                    // drives the next step.
                    imageView1.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            final Animation animationTranslate2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
            ThreeDRotateAnimation animationRotate2 = new ThreeDRotateAnimation();
            final AnimationSet animationSet2 = new AnimationSet(true);
            animationSet2.setDuration(1000);
            animationSet2.addAnimation(animationRotate2);
            animationSet2.addAnimation(animationTranslate2);
            animationSet2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView2.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            final Animation animationTranslate3 = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
            ThreeDRotateAnimation animationRotate3 = new ThreeDRotateAnimation();
            final AnimationSet animationSet3 = new AnimationSet(true);
            animationSet3.setDuration(1000);
            animationSet3.addAnimation(animationRotate3);
            animationSet3.addAnimation(animationTranslate3);

            animationSet3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The third coin starts last, so its end at about 1400 ms marks the end of the
                    // whole drop.
                    imageView3.setVisibility(View.GONE);
                    //动画结束之后，开始累加收益
                    incomeTextAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // new Handler() binds to the calling thread's Looper, so startCoinAnimation must be
            // called on a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.startAnimation(animationSet2);
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.startAnimation(animationSet3);
                }
            }, 400);
        }
    }

    /**
     * 收益增加动画
     */
    private void incomeTextAnimation() {
        // Unblocks pull-down even when incomeTV is null.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.canPullDown = true;
            pullToRefreshLayout.settedPull = false;
        }
        if (incomeTV != null) {
            // The sound's run is over: its player is released, playing or not.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // For example, a stored 100.0 and a totalIncome of 125.5 animate the text from 100 to
            // 125.5 over one second. Both ends are floats.
            float money_last = DataManageUtil.getTotalIncome(mContext);
            BigDecimal money_now = new BigDecimal(totalIncome);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(money_last, money_now.floatValue());
            valueAnimator.setDuration(1000L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The eye state is re-read on every frame, so hiding amounts partway through
                    // stops the text updates.
                    if (getHomeEyeState()) {
                        incomeTV.setText(MoneyFormatUtil.format(animation.getAnimatedValue()));
                    }
                }
            });
            // With the eye off, the animator never starts and the text is left unchanged, but the
            // new total is still saved.
            if (getHomeEyeState()) {
                valueAnimator.start();
            }
            //存储这次的总收益
            DataManageUtil.setTotalIncome(mContext, totalIncome);
        }
    }

    /**
     * Reads the "investinf_eye" preference and defaults to true, so amounts count as shown when
     * the preference is unset.
     */
    private boolean getHomeEyeState() {
        return AppPreferences.instance(mContext).getBoolean("investinf_eye", true);
    }

    /**
     * Stops only the coin sound and releases its player. Running view animations and pending
     * delayed posts carry on.
     */
    public void stopAnimation() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
