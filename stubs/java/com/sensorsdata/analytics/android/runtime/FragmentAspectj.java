/*
 * Stand-in for the Sensors Analytics SDK's fragment aspect (not available here). The around
 * advice on onCreateView proceeds the join point once and returns its result: that runs the
 * closure which inflates the fragment's view. The other advices track nothing.
 */
package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class FragmentAspectj {

    private static final FragmentAspectj INSTANCE = new FragmentAspectj();

    public static FragmentAspectj aspectOf() {
        return INSTANCE;
    }

    public Object fragmentOnCreateViewMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }

    public void onResumeMethod(JoinPoint joinPoint) {
    }

    public void setUserVisibleHintMethod(JoinPoint joinPoint) {
    }

    public void onHiddenChangedMethod(JoinPoint joinPoint) {
    }
}
