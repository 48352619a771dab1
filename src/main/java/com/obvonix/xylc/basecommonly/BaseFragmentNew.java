/*
 * Abstract support-library Fragment base that reports its lifecycle to the Sensors Analytics
 * FragmentAspectj aspect and gives subclasses view and navigation helpers. A static block builds
 * one join point description per tracked method. onCreateView, onResume, setUserVisibleHint and
 * onHiddenChanged each wrap a join point around their work and hand it to the aspect. createView
 * inflates the subclass layout into mView, then calls initView and initData in that order, so
 * findViewByIdJ works only after inflation. The startActivityJ helpers build an intent from a
 * class plus a Bundle or key/value varargs, and all of them apply the same enter animation pair.
 */
package com.obvonix.xylc.basecommonly;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackFragmentAppViewScreen;
import com.obvonix.xylc.R;
import com.obvonix.xylc.enums.RefreshType;

import java.io.Serializable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@SensorsDataTrackFragmentAppViewScreen
public abstract class BaseFragmentNew extends Fragment {
    /**
     * Filled once by initJoinPoints from the static initializer; each description is reused for
     * every call of its method.
     */
    private static JoinPoint.StaticPart onCreateViewPart = null;
    private static JoinPoint.StaticPart onResumePart = null;
    private static JoinPoint.StaticPart setUserVisibleHintPart = null;
    private static JoinPoint.StaticPart onHiddenChangedPart = null;
    /**
     * Root view inflated by createView; null until then.
     */
    protected View mView;
    protected RefreshType mRefreshType = RefreshType.RefreshNoPull;

    static {
        initJoinPoints();
    }

    // Static join point descriptions used by the analytics aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragmentNew.java", BaseFragmentNew.class);
        onCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.obvonix.xylc.basecommonly.BaseFragmentNew",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 32);
        onResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.obvonix.xylc.basecommonly.BaseFragmentNew", "", "", "", "void"),
                126);
        setUserVisibleHintPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setUserVisibleHint", "com.obvonix.xylc.basecommonly.BaseFragmentNew",
                "boolean", "isVisibleToUser", "", "void"), 131);
        onHiddenChangedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onHiddenChanged", "com.obvonix.xylc.basecommonly.BaseFragmentNew", "boolean",
                "hidden", "", "void"), 136);
    }

    protected abstract void initView();

    /**
     * Must return a layout resource id greater than zero, or createView throws.
     */
    protected abstract int getContentViewLayoutId();

    protected abstract void initData();

    protected abstract void dataOnline();


    final View createView(LayoutInflater inflater,
                          @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Zero or a negative id means no layout, so the else branch throws
        // IllegalArgumentException rather than returning a null view.
        if (getContentViewLayoutId() > 0) {
            //指定布局文件
            mView = inflater.inflate(getContentViewLayoutId(), container, false);
            // initView runs before initData so that data setup can rely on views already bound
            // from mView.
            initView();
            initData();
        } else {
            throw new IllegalArgumentException("\u672a\u8bbe\u7f6eFragment\u5bf9\u5e94layout");
        }
        return mView;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            // The join point carries the three callback arguments so the aspect can inspect them.
            JoinPoint point = Factory.makeJP(onCreateViewPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The join point has to be the last element of the closure state
            Object[] state = {this, inflater, container, savedInstanceState, point};
            // The aspect receives the closure and produces the result, which is cast back to View.
            return (View) aspectj.fragmentOnCreateViewMethod(new OnCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The original throwable is rethrown unchanged, so checked exceptions from the aspect
            // propagate without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    protected <T extends View> T findViewByIdJ(int id) {
        // Negative ids return null without touching mView; any other id needs mView to be inflated
        // already.
        return id < 0 ? null : mView.findViewById(id);
    }

    protected void startActivityJ(Class<?> tClass) {
        Intent intent = new Intent(getActivity(), tClass);
        startActivity(intent);
        // Every launch helper here applies this same enter animation pair right after starting.
        getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    protected void startActivityJ(Class<?> tClass, Object... objects) {
        Intent intent = produceIntent(tClass, objects);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    protected void startActivityJ(Class<?> tClass, Bundle bundle) {
        Intent intent = new Intent(getActivity(), tClass);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    protected void startActivityForResultJ(Class<?> tClass, int requestCode, Object... objects) {
        Intent intent = produceIntent(tClass, objects);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    protected void startActivityForResultJ(Class<?> tClass, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), tClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }


    /**
     * Reads objects as alternating key/value pairs: each key goes through toString and each value
     * is routed by its type. String is tested before Serializable, so strings, Booleans and
     * Doubles use their typed putExtra, and a value that matches none of the four types is
     * dropped. Example: ("id", "7", "vip", true) gives extras id="7" and vip=true.
     */
    private Intent produceIntent(Class<?> tClass, Object... objects) {
        Intent intent = new Intent(getActivity(), tClass);
        // Null or empty varargs yield a plain intent with no extras.
        if (objects != null && objects.length > 0) {
            // Steps by two, so index i is a key and i + 1 is its value.
            for (int i = 0; i < objects.length; i = i + 2) {
                if (objects[i + 1] instanceof String) {
                    intent.putExtra(objects[i].toString(), objects[i + 1].toString());
                } else if (objects[i + 1] instanceof Boolean) {
                    intent.putExtra(objects[i].toString(), (Boolean) objects[i + 1]);
                } else if (objects[i + 1] instanceof Double) {
                    intent.putExtra(objects[i].toString(), ((Double) objects[i + 1]).doubleValue());
                } else if (objects[i + 1] instanceof Serializable) {
                    intent.putExtra(objects[i].toString(), (Serializable) objects[i + 1]);
                }
            }
        }
        return intent;
    }

    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(onResumePart, this, this);
            try {
                // The superclass work runs first, and the finally block notifies the aspect even
                // if that work throws.
                super.onResume();
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            // The boolean is boxed because join point arguments are held as Objects.
            JoinPoint point = Factory.makeJP(setUserVisibleHintPart, this, this,
                    Conversions.booleanObject(isVisibleToUser));
            try {
                super.setUserVisibleHint(isVisibleToUser);
            } finally {
                FragmentAspectj.aspectOf().setUserVisibleHintMethod(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            JoinPoint point = Factory.makeJP(onHiddenChangedPart, this, this, Conversions.booleanObject(hidden));
            try {
                super.onHiddenChanged(hidden);
            } finally {
                FragmentAspectj.aspectOf().onHiddenChangedMethod(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable escape with no throws clause; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
