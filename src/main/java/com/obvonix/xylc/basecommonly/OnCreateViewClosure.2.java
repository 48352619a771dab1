package com.obvonix.xylc.basecommonly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ((BaseFragmentNew) state[0]).createView(
                (LayoutInflater) state[1],
                (ViewGroup) state[2],
                (Bundle) state[3]);
    }
}
