package com.obvonix.xylc.basecommonly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to the onCreateView aspect. Its state holds the fragment, inflater, container,
 * saved state and join point, in that order.
 */
public class XylcFragment$AjcClosure1 extends AroundClosure {
    public XylcFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        XylcFragment fragment = (XylcFragment)state[0];
        LayoutInflater inflater = (LayoutInflater)state[1];
        ViewGroup container = (ViewGroup)state[2];
        Bundle savedInstanceState = (Bundle)state[3];
        // Calling run is what builds the fragment's view.
        return fragment.onCreateViewBody(inflater, container, savedInstanceState, (JoinPoint)state[4]);
    }
}
