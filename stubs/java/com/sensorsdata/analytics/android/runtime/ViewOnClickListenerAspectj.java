/*
 * Stand-in for the Sensors Analytics SDK's click aspect (not available here): clicks are not
 * tracked, the advices do nothing.
 */
package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;

public class ViewOnClickListenerAspectj {

    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
    }

    public void onViewLongClickAOP(JoinPoint joinPoint) {
    }
}
