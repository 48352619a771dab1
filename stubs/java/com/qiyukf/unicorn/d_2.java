/*
 * Stand-in for the qiyukf customer-service SDK (not available here): the user's customer-service
 * session (g() is the one instance) and, in process, the SDK's server side: the messages, the
 * robot serving the session, the evaluations and feedback sent on its answers. A session starts
 * with the user's first message and ends after ten minutes without one; the next one gets a new
 * robot, and the answers of an ended session can no longer be evaluated.
 */
package com.qiyukf.unicorn;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.e.a.d.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d_2 {

    private static final d_2 instance = new d_2();
    private static final long IDLE = 10 * 60 * 1000;

    public final List<IMMessage> messages = new ArrayList<>();
    public final Map<String, Integer> evaluations = new HashMap<>();
    public final Map<String, String> feedback = new HashMap<>();
    /** Shows the messages again on the open chat screen. */
    public Runnable observer;
    private String session;
    private long robot;
    private long lastMessage;

    public static d_2 g() {
        return instance;
    }

    /** How a listed question is sent: 1 as a question message, else as text (the stand-in's robot takes text). */
    public int d(String sessionId) {
        return 0;
    }

    /** The robot serving this session; 0 once it has ended. */
    public long c(String sessionId) {
        return sessionId.equals(session) && SystemClock.uptimeMillis() - lastMessage < IDLE ? robot : 0;
    }

    /** The robot the session started with: the stand-in's robot serves a session to its end. */
    public long e(String sessionId) {
        return c(sessionId);
    }

    /** The user's message joins the session (a new one if it has ended), and the robot answers it. */
    public void send(IMMessage message) {
        if (c(message.getSessionId()) == 0) {
            session = message.getSessionId();
            robot++;
        }
        lastMessage = SystemClock.uptimeMillis();
        messages.add(message);
        changed();
        final IMMessage answer = MessageBuilder.createCustomMessage(session, message.getSessionType(),
                new g(robot, "您好，您咨询的是“" + message.getContent() + "”，客服稍后为您详细解答。"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messages.add(answer);
                changed();
            }
        });
    }

    public boolean has(String sessionId, String uuid) {
        for (IMMessage message : messages) {
            if (message.getSessionId().equals(sessionId) && message.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    public void changed() {
        if (observer != null) {
            observer.run();
        }
    }

    /** Logging out ends the session and forgets it. */
    public void clear() {
        messages.clear();
        evaluations.clear();
        feedback.clear();
        session = null;
    }
}
