/*
 * Confirms an experience money roll-in by showing the amount from the "experience_money" extra in
 * two views. Every exit, whether a top-bar button or back, goes through gotoWhichActivity. When
 * shengou_from_where is true it closes both roll-in screens and opens XybabyActivity; otherwise it
 * returns RESULT_OK to its caller.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;

public class ExperienceMoneySucceedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_money_succeed);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        TextView exMoneyTV = findViewByIdJ(R.id.top_experience_money_tv);
        TextView belowExMoneyTV = findViewByIdJ(R.id.below_ex_money_tv);

        exMoneyTV.setText(getIntent().getStringExtra("experience_money"));
        // Inserts the same amount text into the formatted string resource.
        belowExMoneyTV.setText(String.format(getResources().getString(R.string.experience_money_rollin_succeed), getIntent().getStringExtra("experience_money")));
    }

    @Override
    public void rightBtnClick() {
        gotoWhichActivity();
    }

    @Override
    public void leftBtnClick() {
        gotoWhichActivity();
    }

    @Override
    public void onBackPressed() {
        gotoWhichActivity();
    }

    private void gotoWhichActivity(){
        // A missing extra counts as false and takes the result path.
        if(getIntent().getBooleanExtra("shengou_from_where", false)){
            BaseAppManager.getAppManager().finishActivity(ExperienceMoneyRollInActivity.class);
            BaseAppManager.getAppManager().finishActivity(XyBabyRollInActivity.class);
            startActivityJ(XybabyActivity.class);
            finish();
        }else {
            // ExperienceMoneyRollInActivity reacts to this OK by finishing itself too.
            setResult(RESULT_OK);
            finish();
        }
    }
}
