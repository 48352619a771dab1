/*
 * Stand-in for the qiyukf customer-service SDK (not available here): a robot answer, the
 * attachment of the robot's messages as the robot-answer holder (ui.b.e) reads it: the robot that
 * gave it, its text, its evaluation and the user's feedback. The stand-in's robot answers with
 * text only: no question list, heading or tappable items.
 */
package com.qiyukf.unicorn.e.a.d;

import android.content.Context;

import com.qiyukf.nimlib.sdk.msg.model.MsgAttachment;
import com.qiyukf.unicorn.R;

import java.util.List;

public class g implements MsgAttachment {

    private final long robot;
    private final String text;
    private int evaluation = 1;
    private String feedback;

    public g(long robot, String text) {
        this.robot = robot;
        this.text = text;
    }

    /** The evaluation: 1 none yet, 2 useful, 3 useless. */
    public int f() {
        return evaluation;
    }

    public void a(int evaluation) {
        this.evaluation = evaluation;
    }

    public String b() {
        return text;
    }

    public List<com.qiyukf.unicorn.d.e> e() {
        return null;
    }

    public String d() {
        return null;
    }

    public boolean c() {
        return false;
    }

    /** The robot that answered. */
    public long h() {
        return robot;
    }

    /** Feedback text may follow a "useless" evaluation. */
    public boolean i() {
        return true;
    }

    public String g() {
        return feedback;
    }

    public void a(String feedback) {
        this.feedback = feedback;
    }

    /** The feedback field's hint. */
    public String b(Context context) {
        return context.getString(R.string.ysf_robot_evaluation_hint);
    }
}
