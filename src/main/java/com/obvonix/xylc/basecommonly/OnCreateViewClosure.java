package com.obvonix.xylc.basecommonly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Passes BaseFragment.onCreateView's arguments into the around advice so it can proceed into
 * onCreateViewBody.
 */
public class OnCreateViewClosure extends AroundClosure {

    public OnCreateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The slot order must match the array built in onCreateView: fragment, inflater,
        // container, bundle, join point. args is ignored.
        Object[] state = this.state;
        BaseFragment baseFragment = (BaseFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];

        return BaseFragment.onCreateViewBody(baseFragment, inflater, container, savedInstanceState,
            joinPoint);
    }
}
