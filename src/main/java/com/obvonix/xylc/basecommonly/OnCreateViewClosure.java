package com.obvonix.xylc.basecommonly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Passes BaseFragment.onCreateView's arguments into the around advice so it can proceed into
 * onCreateViewBody; for a BaseFragmentNew it proceeds into createView.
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
        // BaseFragmentNew (BaseFragmentNew:94) builds the same closure; its body is createView.
        if (state[0] instanceof BaseFragmentNew) {
            return ((BaseFragmentNew) state[0]).createView(
                    (LayoutInflater) state[1],
                    (ViewGroup) state[2],
                    (Bundle) state[3]);
        }
        BaseFragment baseFragment = (BaseFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        JoinPoint joinPoint = (JoinPoint) state[4];

        return BaseFragment.onCreateViewBody(baseFragment, inflater, container, savedInstanceState,
            joinPoint);
    }
}
