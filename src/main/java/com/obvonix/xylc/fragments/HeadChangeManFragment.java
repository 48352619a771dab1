/*
 * Shows nine head images, head10.png to head18.png from the assets folder head_portrait, and
 * records the user's pick. A grid position maps to a shared index by adding 9; indexes below 9
 * belong to HeadChangeGirlFragment, and both grids coordinate through static Constant fields and
 * each other's updateData. onCreateView's work runs inside FragmentAspectj advice via AjcClosure1;
 * onItemClick reports to AdapterViewOnItemClickListenerAspectj after its body.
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
 * 描述：更换头像----男神
 */
public class HeadChangeManFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private XylcApplication app;
    /**
     * Static so updateData needs no instance; it is the adapter from the latest initData call and
     * is null before one.
     */
    private static SetHeadBaseAdapter<String> adapter;
    /**
     * Local choice, 0 to 8, set by a tap or from Constant.SELECT while binding; -1 means none.
     */
    private int selectPosition = -1;
    private AccountData mAccountData;
    private ArrayList<String> arrayList = new ArrayList<>();
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    public HeadChangeManFragment(){

    }

    //埋点切面所需的连接点信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("HeadChangeManFragment.java", HeadChangeManFragment.class);
        // Runs once from the static initializer; each static part describes one method signature
        // for Factory.makeJP.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.obvonix.xylc.fragments.HeadChangeManFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 54);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.obvonix.xylc.fragments.HeadChangeManFragment",
                "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 84);
    }

    /**
     * Holds the real onCreateView work. It runs only when the aspect's around advice proceeds
     * through AjcClosure1.
     */
    static final View onCreateView_aroundBody0(HeadChangeManFragment ajc$this, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View view = inflater.inflate(R.layout.head_gradview_layout,container,false);
        // onItemClick later compares taps with headPortraitUrl from this data.
        ajc$this.mAccountData = DataManageUtil.getAccountData(ajc$this.getActivity());//获取用户数据
        // initView must come first, because initData attaches the adapter and listener to
        // gridView.
        ajc$this.initView(view);
        ajc$this.initData();
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] os = {this, inflater, container, savedInstanceState, point};
            // The array order must match the unpacking in AjcClosure1.run.
            return (View) aspectj.fragmentOnCreateViewMethod(new AjcClosure1(os)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void initView(View view) {
        gridView = view.findViewById(R.id.gv_head);
        // Hides GridView's own press highlight; the overlay image in each cell marks the choice
        // instead.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void initData() {
        app =  (XylcApplication)x.app();
        // initData reruns when the view is recreated; clearing keeps exactly nine names.
        arrayList.clear();
        // i runs from 9 to 17, giving head10.png to head18.png for positions 0 to 8.
        for (int i = 9; i <18 ; i++) {
            arrayList.add("head"+(i+1)+".png");//头像文件名
        }
        adapter = new SetHeadBaseAdapter<>( getActivity(), arrayList);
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
            ImageView iv_item_head_portrait_select = getViewChild(convertView,R.id.iv_item_head_portrait_select);
            // One-time sync from the shared index: SELECT 12 gives selectPosition 3; clearing
            // isSelect keeps later binds from redoing it.
            if (Constant.isSelect && Constant.SELECT>=9){
                selectPosition = Constant.SELECT-9;

                Constant.isSelect = false;
            }

            // The mark shows only for the local choice while the shared index is in this grid;
            // after a pick below 9 it stays hidden.
            if(selectPosition == position){
                if (Constant.SELECT <9){
                    iv_item_head_portrait_select.setVisibility(View.GONE);
                }else {
                    iv_item_head_portrait_select.setVisibility(View.VISIBLE);
                }

            } else{
                iv_item_head_portrait_select.setVisibility(View.GONE);
            }
            String fileName = arrayList.get(position);
            Bitmap bitmap = ImageTools.getImageFromAssetsFile(getActivity(), "head_portrait/"+fileName);//获取图片
            headPortrait.setImageBitmap(bitmap);
        }
    }

    /**
     * Used by the other grid; throws NullPointerException if no instance has run initData yet.
     */
    public static void updateData(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                selectPosition = position;//将选中的位置更新
                // A previous choice in the other grid is refreshed away; this must read SELECT
                // before it is overwritten.
                if (Constant.SELECT < 9){
                    HeadChangeGirlFragment.updateData( );
                }
                Constant.SELECT = position + 9;//男神头像的序号从9开始
                // A value of one or two digits is read as a numeric head index. Anything else
                // never matches a grid position.
                if (!TextUtils.isEmpty(mAccountData.headPortraitUrl) && mAccountData.headPortraitUrl.length()<=2
                        && TextUtils.isDigitsOnly(mAccountData.headPortraitUrl)){
                    // Example: headPortraitUrl "12" matches position 3 and sets isEnableClick;
                    // tapping position 0 compares 0 with 3 and clears it.
                    if (position == Integer.parseInt(mAccountData.headPortraitUrl)-9){
                        Constant.isEnableClick = true;//选中的是当前头像，设置为可点击
                    }else {
                        if (Constant.isEnableClick){
                            Constant.isEnableClick = false;//设置为不可点击
                        }
                    }
                }else {
                    // Non-numeric or longer values never match, so any tap clears isEnableClick.
                    if (Constant.isEnableClick){
                        Constant.isEnableClick = false;//设置为不可点击
                    }
                }
                // Rebinds every cell so only the new selectPosition shows its mark.
                adapter.notifyDataSetChanged();
            } finally {
                // In finally, so analytics hears of the click even if the body throws.
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    //将受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable escape without a throws clause; the method
        // never returns normally.
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        /**
         * Ignores args and unpacks state in the order onCreateView built it; a mismatch fails with
         * ClassCastException.
         */
        public Object run(Object[] args) {
            Object[] state = this.state;
            HeadChangeManFragment fragment = (HeadChangeManFragment) state[0];
            LayoutInflater inflater = (LayoutInflater) state[1];
            ViewGroup container = (ViewGroup) state[2];
            Bundle savedInstanceState = (Bundle) state[3];
            JoinPoint point = (JoinPoint) state[4];
            return HeadChangeManFragment.onCreateView_aroundBody0(fragment, inflater, container, savedInstanceState, point);
        }
    }
}
