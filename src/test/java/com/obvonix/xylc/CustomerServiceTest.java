/*
 * Tests the online customer service chat reached from the me tab. ask logs in, opens the chat,
 * sends a question and returns the last message held in d_2.g(), which the tests treat as the
 * robot's answer. That message's uuid keys the evaluations and feedback maps kept in the same
 * place, which the before hook empties for each test. The tests check the answer on screen, the
 * useful and useless marks, written feedback, that logging out empties the messages, and that an
 * answer can no longer be evaluated after ten idle minutes.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonix.xylc.activities.LoginActivityNew;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ServiceChatActivity;
import com.qiyukf.unicorn.d_2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Online customer service: the chat (qiyukf stand-in) and the robot-answer evaluation (ui.b.e). */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * These ids come from the chat library's R class, not the app's.
     */
    private static final int USEFUL = com.qiyukf.unicorn.R.id.ysf_robot_evaluate_useful;
    private static final int USELESS = com.qiyukf.unicorn.R.id.ysf_robot_evaluate_useless;
    private static final int FEEDBACK = com.qiyukf.unicorn.R.id.ysf_robot_evaluation_content;

    @Rule
    public Phone phone = new Phone();

    @Before
    public void freshInstall() {
        d_2.g().clear(); // the SDK's session outlives the app in this process
    }

    /** Logged in, the me tab's online service opens the chat and the user asks a question: the robot's answer. */
    private IMMessage ask(String question) {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_feedback);
        phone.front(ServiceChatActivity.class);
        phone.type(com.qiyukf.unicorn.R.id.ysf_input, question);
        phone.click(com.qiyukf.unicorn.R.id.ysf_send);
        // The last message after the send is taken as the answer, so the reply has to be in place
        // by the time the click returns.
        return d_2.g().messages.get(d_2.g().messages.size() - 1);
    }

    /**
     * Joins the text of every shown TextView under view, each followed by '|'. For example, a
     * group with TextViews "a" and "b" gives "a|b|", while hidden views and non-text leaves add an
     * empty part.
     */
    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
            return all.toString();
        }
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void askAQuestionAndGetARobotAnswer() {
        IMMessage answer = ask("怎么提现");
        String screen = texts(phone.front().getWindow().getDecorView());
        // Searching for the question between two '|' marks matches a view whose whole text is the
        // question, not one that merely contains it.
        assertTrue(screen, screen.contains("|怎么提现|") && screen.contains("您好，您咨询的是“怎么提现”"));
        // The answer's session id equals the logged-in user's code.
        assertEquals(phone.backend.store.users.get(Accounts.PHONE).userCode, answer.getSessionId());
    }

    @Test
    public void markAnAnswerUsefulThenUseless() {
        IMMessage answer = ask("怎么提现");
        phone.click(USEFUL);
        assertTrue(phone.view(USEFUL).isSelected());
        // A useful mark is recorded as 2 and a useless one as 3, replacing the earlier value under
        // the same uuid; the two selections exclude each other.
        assertEquals(2, (int) d_2.g().evaluations.get(answer.getUuid()));
        phone.click(USELESS);
        assertTrue(phone.view(USELESS).isSelected());
        assertFalse(phone.view(USEFUL).isSelected());
        assertEquals(3, (int) d_2.g().evaluations.get(answer.getUuid()));
        // The feedback entry appears only after a useless mark.
        assertTrue(phone.view(FEEDBACK).isShown());
    }

    @Test
    public void sendFeedbackOnAnAnswer() {
        IMMessage answer = ask("怎么提现");
        phone.click(USELESS);
        phone.click(FEEDBACK);
        phone.type(com.qiyukf.unicorn.R.id.ysf_feedback_input, "没有说到手续费");
        ((AlertDialog) phone.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertEquals("感谢您的反馈", phone.toast());
        // The sent text replaces the feedback entry's label.
        assertEquals("没有说到手续费", ((TextView) phone.view(FEEDBACK)).getText().toString());
        assertEquals("没有说到手续费", d_2.g().feedback.get(answer.getUuid()));
    }

    @Test
    public void loggingOutClearsTheSession() {
        ask("怎么提现");
        phone.back();
        // Back from the chat, the me tab's account row leads to the logout, which bt_yesSend
        // confirms.
        phone.click(R.id.logined_layout);
        phone.click(R.id.tv_loginout);
        phone.click(R.id.bt_yesSend);
        phone.front(LoginActivityNew.class);
        assertTrue(d_2.g().messages.isEmpty());
    }

    @Test
    public void anAnswerOfAnEndedSessionCannotBeEvaluated() {
        ask("怎么提现");
        phone.click(USELESS);
        // ten minutes without a message end the session; the answer stays on screen
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMinutes(10));
        String disabled = phone.front().getString(com.qiyukf.unicorn.R.string.ysf_robot_evaluate_disable);
        phone.click(USEFUL);
        assertEquals(disabled, phone.toast());
        assertFalse(phone.view(USEFUL).isSelected());
        // The earlier useless mark, 3, is the only stored evaluation and stays unchanged.
        assertEquals(3, (int) d_2.g().evaluations.values().iterator().next());
        // Clears the first toast, so the next assertion sees the one the feedback click raises.
        ShadowToast.reset();
        phone.click(FEEDBACK);
        assertEquals(disabled, phone.toast());
        assertTrue(d_2.g().feedback.isEmpty());
    }
}
