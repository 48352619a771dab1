package com.obvonix.xylc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HeadChangeManFragment$AjcClosure1 extends AroundClosure{
	public HeadChangeManFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	/**
	 * Unpacks the array built in onCreateView in this order: fragment, inflater, container,
	 * savedInstanceState, join point. A different order makes these casts fail.
	 */
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = (this.state);
		HeadChangeManFragment thisHeadChangeManFragment = (HeadChangeManFragment) state[0];
		LayoutInflater inLayoutInflater = (LayoutInflater) state[1];
		ViewGroup inViewGroup = (ViewGroup) state[2];
		Bundle inBundle = (Bundle) state[3];
		JoinPoint ajc$thisJoinPoint = (JoinPoint) state[4];
		return HeadChangeManFragment.onCreateView_aroundBody0(thisHeadChangeManFragment, inLayoutInflater, inViewGroup, inBundle, ajc$thisJoinPoint);
	}
}
