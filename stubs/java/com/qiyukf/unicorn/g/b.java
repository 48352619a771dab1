/*
 * Stand-in for the qiyukf customer-service SDK (not available here): sends an evaluation (k) or a
 * feedback text (l) on a robot answer. The server is the in-process session (d_2): it keeps them
 * for an answer it holds (200), else answers 404. The callers pass false as the third argument;
 * the stand-in does not use it.
 */
package com.qiyukf.unicorn.g;

import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.d_2;
import com.qiyukf.unicorn.e.a.e.k;
import com.qiyukf.unicorn.e.a.e.l;

public class b {

    private final Object request;
    private final String sessionId;

    private b(Object request, String sessionId) {
        this.request = request;
        this.sessionId = sessionId;
    }

    public static b a(Object request, String sessionId, boolean unused) {
        return new b(request, sessionId);
    }

    /** The reply comes on the main thread, as a network reply would. */
    public void setCallback(final RequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(reply(), null, null);
            }
        });
    }

    private int reply() {
        d_2 session = d_2.g();
        String uuid = request instanceof k ? ((k) request).uuid : ((l) request).uuid;
        if (!session.has(sessionId, uuid)) {
            return 404;
        }
        if (request instanceof k) {
            session.evaluations.put(uuid, ((k) request).type);
        } else {
            session.feedback.put(uuid, ((l) request).content);
        }
        return 200;
    }
}
