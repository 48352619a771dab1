/*
 * Shows a grid of nine avatar images, head1.png to head9.png from assets, as one half of an avatar
 * picker, and keeps the chosen avatar in static fields on Constant that it shares with
 * HeadChangeManFragment. onCreateView and onItemClick are wrapped for analytics aspects.
 * onCreateView builds a join point and gives the real body, onCreateView_aroundBody0, to
 * FragmentAspectj through AjcClosure1. onItemClick runs its body and then reports the join point
 * in a finally block. The body loads account data, finds the grid and fills the adapter. Each page
 * refreshes the other through its static updateData when the selection moves between them.
 */
package com.obvonix.xylc.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.XylcApplication;
import com.obvonix.xylc.adapters.NewBaseAdapter;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.ImageTools;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.xutils.x;

/**
 * 描述：更换头像----女神(头像序号 0-8，男神为 9-17，见 HeadChangeManFragment)
 */
public class HeadChangeGirlFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private XylcApplication app;
    /**
     * 静态，供 updateData 使用；initData 之前为 null
     */
    private static SetHeadBaseAdapter<String> adapter;
    /**
     * Stays -1 until an initial selection or a click sets it; onInitView compares it with each
     * row's position.
     */
    private int selectPosition = -1;
    private AccountData mAccountData;
    /**
     * The index in this list equals the avatar's number, and onItemClick relies on that when it
     * stores the position in Constant.SELECT.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * These describe the two wrapped methods and are built once during class initialisation.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Must run when the class loads so that both static parts exist before onCreateView or
        // onItemClick is first called.
        ajc$preClinit();
    }

    public HeadChangeGirlFragment() {

    }

    //埋点切面所需的连接点信息
    private static void ajc$preClinit() {
        // The factory records the source file and class; each makeSJP entry describes one wrapped
        // method's modifiers, name, declaring type, parameter types and names, and return type for
        // the aspects.
        Factory factory = new Factory("HeadChangeGirlFragment.java", HeadChangeGirlFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.obvonix.xylc.fragments.HeadChangeGirlFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 54);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.obvonix.xylc.fragments.HeadChangeGirlFragment",
                "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 84);
    }

    /**
     * onCreateView 的实际内容，由切面 proceed 经 AjcClosure1 调用
     */
    static final View onCreateView_aroundBody0(HeadChangeGirlFragment ajc$this, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // The view is inflated against the container but not attached to it, because the fragment
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.head_gradview_layout, container, false);
        // The account is read once each time the view is created; onItemClick compares its avatar
        // value with the tapped position.
        ajc$this.mAccountData = DataManageUtil.getAccountData(ajc$this.getActivity());//获取用户数据
        ajc$this.initView(view);
        // initView must run first, because initData attaches the adapter to the grid that initView
        // finds.
        ajc$this.initData();
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The join point records this fragment as both this and target, along with the three
            // call arguments.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The element order must match the indexes that AjcClosure1.run reads.
            Object[] os = {this, inflater, container, savedInstanceState, point};
            // The aspect decides when to proceed into the real body, and the view it returns is
            // what the framework receives.
            return (View) aspectj.fragmentOnCreateViewMethod(new AjcClosure1(os)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ throws any Throwable unchanged, including checked ones, without wrapping
            // it.
            throw rethrow$(undeclared$);
        }
    }

    private void initView(View view) {
        gridView = view.findViewById(R.id.gv_head);
        // A transparent selector removes the grid's default press highlight; the selection is
        // shown instead by each row's own marker image.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void initData() {
        // x.app() returns the application registered by x.Ext.init in XylcApplication, which is
        // why the cast holds.
        app = (XylcApplication) x.app();
        // 序号 0-8，对应 head1.png 到 head9.png
        arrayList.clear();
        // Position i maps to head(i+1).png, so 0 gives head1.png and 8 gives head9.png.
        for (int i = 0; i < 9; i++) {
            arrayList.add("head" + (i + 1) + ".png");//头像文件名
        }
        // The static field is replaced on each initData, so updateData always refreshes the most
        // recently created adapter.
        adapter = new SetHeadBaseAdapter<>(getActivity(), arrayList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public class SetHeadBaseAdapter<T> extends NewBaseAdapter<T> {
        public SetHeadBaseAdapter(Context mContext, List<T> mDataList) {
            super(mContext, mDataList);
        }

        @Override
        public int getContentView() {
            return R.layout.item_head_portrait1;
        }

        @Override
        public void onInitView(View convertView, int position) {
            ImageView headPortrait = getViewChild(convertView, R.id.iv_item_head_portrait1);
            ImageView iv_item_head_portrait_select = getViewChild(convertView, R.id.iv_item_head_portrait_select);
            // SELECT 小于 9 属于本页，初始选中只应用一次
            if (Constant.isSelect && Constant.SELECT < 9) {
                // The first bind that sees a pending selection copies it and clears the flag, so
                // later binds use the local selectPosition; for example, a SELECT of 4 marks the
                // fifth avatar.
                selectPosition = Constant.SELECT;

                Constant.isSelect = false;
            }

            if (selectPosition == position) {
                // SELECT 大于等于 9 时选中在男神页，本页不显示选中标记
                if (Constant.SELECT >= 9) {
                    // This covers the case where the local position still matches but the
                    // selection has moved to the other page: after picking 2 here and then 11
                    // there, SELECT is 11, so row 2's marker is hidden on refresh.
                    iv_item_head_portrait_select.setVisibility(View.GONE);
                } else {
                    iv_item_head_portrait_select.setVisibility(View.VISIBLE);
                }

            } else {
                iv_item_head_portrait_select.setVisibility(View.GONE);
            }
            String fileName = arrayList.get(position);
            // The bitmap is decoded from assets again on every bind; nothing here caches it.
            Bitmap bitmap = ImageTools.getImageFromAssetsFile(getActivity(), "head_portrait/" + fileName);//获取图片
            headPortrait.setImageBitmap(bitmap);
        }
    }

    /**
     * 刷新女神头像列表；需在 initData 之后调用
     */
    public static void updateData() {
        // Rebinds every row so each one reads Constant.SELECT and selectPosition again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                selectPosition = position;//将选中的位置更新
                // 选中从男神页移到本页时，刷新男神页去掉其选中标记
                if (Constant.SELECT >= 9) {
                    // Asks the other page to redraw; its rows bind again later, by which time
                    // SELECT holds this page's position and is below 9, so they hide their marker.
                    HeadChangeManFragment.updateData();
                }
                Constant.SELECT = position;//女神头像的序号从0开始
                String headPortraitUrl = mAccountData == null ? null : mAccountData.headPortraitUrl;
                // isEnableClick is true only when the stored avatar is a one- or two-digit number
                // equal to the tapped position. For example, a stored "3" with a tap on 3 gives
                // true, while "12" or a URL gives false. The length check keeps parseInt within
                // int range.
                if (!TextUtils.isEmpty(headPortraitUrl) && headPortraitUrl.length() <= 2
                        && TextUtils.isDigitsOnly(headPortraitUrl)
                        && position == Integer.parseInt(headPortraitUrl)) {
                    Constant.isEnableClick = true;//选中的是当前头像
                } else {
                    Constant.isEnableClick = false;
                }
                // Redraws this grid so the marker moves to the tapped row.
                adapter.notifyDataSetChanged();
            } finally {
                // Runs after the body even if it throws, so the click is always reported to the
                // analytics aspect.
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    //将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is while the
        // compiler treats it as unchecked.
        throw (T) thrown;
    }

    /**
     * 切面 proceed 时调用 onCreateView_aroundBody0；state 顺序：fragment, inflater, container,
     * savedInstanceState, join point
     */
    public static class AjcClosure1 extends AroundClosure {
        /**
         * The argument array becomes the closure's state, which run reads later.
         */
        public AjcClosure1(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            // Unpacks the stored state in the fixed order fragment, inflater, container, bundle,
            // join point, and calls the real onCreateView body.
            return HeadChangeGirlFragment.onCreateView_aroundBody0((HeadChangeGirlFragment) state[0],
                    (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
        }
    }
}
