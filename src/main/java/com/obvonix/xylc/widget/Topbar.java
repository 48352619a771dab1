/*
 * Custom title bar that inflates layout_topbar into itself and configures it from Topbar XML
 * attributes. These set the background and title colours, title text, a drawable right of the
 * title, a left icon, a bottom divider, and a right slot holding either an image button or a text
 * label. Clicks on the left icon and the right slot go through onClick to a single IButtonClick
 * listener. The title and any other child id get their own listeners through setCenterClick and
 * setViewOnClickListener. Setters change icons, visibility, text and colour after construction.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;

/**
 * Fun： 自定义顶部标题栏
 */
public class Topbar extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView centerTitleTV;//标题文字
    private ImageButton imageButton;//右边按钮
    private ImageView leftImg;//左边返回按钮
    private TextView rightTitleTV;//右边按钮文字设置
    private String centerTitleStr;
    private String rightTitleStr;
    /**
     * init overwrites these three flags from the attributes, using the same defaults.
     */
    private boolean rightVisible = false;//默认不显示
    private boolean leftVisible = true;//默认显示
    private boolean bottomVisible = true;//默认显示
    private int centerTextColor;
    /**
     * Resource ids, where 0 means no drawable was given and the matching view keeps its layout
     * default.
     */
    private int rightDrawable;
    private int leftDrawable;
    private int bgColor;
    private int centerDrawable;
    private View bottomLine;

    /**
     * Receives left and right slot clicks, so setButtonClick has to be called before those views
     * are clicked.
     */
    private IButtonClick iButtonClick;

    /**
     * A bar created in code passes null attributes, so every attribute takes its default in init.
     */
    public Topbar(Context context) {
        this(context, null);
    }

    public Topbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public Topbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);

    }


    private void init(AttributeSet attrs) {
        // The layout is inflated before initView runs, because initView looks up child views by
        // id.
        inflate(mContext, R.layout.layout_topbar, this);
        // Values are read by position in the R.styleable.Topbar array, so what each index means
        // follows that array's order.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.Topbar);
        centerTitleStr = array.getString(0);
        rightTitleStr = array.getString(7);
        rightVisible = array.getBoolean(1, false);
        leftVisible = array.getBoolean(2, true);
        bottomVisible = array.getBoolean(3, true);
        bgColor = array.getColor(8, getResources().getColor(android.R.color.white));
        centerTextColor = array.getColor(9, getResources().getColor(android.R.color.black));
        if (rightVisible) {
            // The right icon is read only when the right slot is enabled; otherwise rightDrawable
            // stays 0.
            rightDrawable = array.getResourceId(5, 0);
        }
        leftDrawable = array.getResourceId(6, 0);
        centerDrawable = array.getResourceId(4, 0);
        // Every read happens before recycle, because the TypedArray must not be used after it.
        array.recycle();
        initView();
    }

    private void initView() {

        setBackgroundColor(bgColor);
        centerTitleTV = findViewById(R.id.center_title);
        rightTitleTV = findViewById(R.id.right_tv);
        imageButton = findViewById(R.id.right_btn);
        leftImg = findViewById(R.id.left_btn);
        bottomLine = findViewById(R.id.bottom_line);
        bottomLine.setVisibility(bottomVisible ? VISIBLE : GONE);
        // A hidden left icon is INVISIBLE and still takes its space, while the divider uses GONE.
        leftImg.setVisibility(leftVisible ? VISIBLE : INVISIBLE);//是否显示返回图标
        if (leftDrawable != 0) {//图标可自定义
            leftImg.setImageResource(leftDrawable);
        }
        if(centerDrawable!=0){
            setCenterRightDrawable(centerDrawable);
        }
        centerTitleTV.setTextColor(centerTextColor);
        if (!TextUtils.isEmpty(centerTitleStr)) {//标题内容
            centerTitleTV.setText(centerTitleStr);
        }
        if (rightVisible) {//右边按钮显不显示
            // The icon wins if both rightDrawable and rightTitleStr are set, so only the image
            // button shows. With neither, the right slot stays as the layout defines it.
            if (rightDrawable != 0) {
                imageButton.setVisibility(VISIBLE);
                imageButton.setImageResource(rightDrawable);//右边按钮图片可自定义,右边按钮与右边标题二选一
                imageButton.setOnClickListener(this);
            } else if (!TextUtils.isEmpty(rightTitleStr)) {
                rightTitleTV.setText(rightTitleStr);
                rightTitleTV.setVisibility(VISIBLE);
                rightTitleTV.setOnClickListener(this);
            }
        }

        // The left icon always gets this listener, even when hidden, so setLeftBtn needs no
        // listener of its own.
        leftImg.setOnClickListener(this);
    }

    public void setButtonClick(IButtonClick iButtonClick) {
        this.iButtonClick = iButtonClick;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only these fields dispatch. The title's listener comes
        // from setCenterClick instead.
        if (v == leftImg) {
            iButtonClick.leftBtnClick();
        } else if (v == imageButton || v == rightTitleTV) {
            iButtonClick.rightBtnClick();
        }
    }

    public void setCenterClick(OnClickListener onClickListener) {
        centerTitleTV.setOnClickListener(onClickListener);
    }

    /**
     * Only the image button changes; a right text label set from XML keeps its visibility.
     */
    public void setRightBtnVisible(int visibility) {
        imageButton.setVisibility(visibility);
    }

    public void setRightBtn(int icon) {
        imageButton.setVisibility(VISIBLE);
        imageButton.setImageResource(icon);
        imageButton.setOnClickListener(this);
    }

    public void setLeftBtn(int icon) {
        leftImg.setVisibility(VISIBLE);
        leftImg.setImageResource(icon);
    }

    public void setCenterRightDrawable(int id) {
        Drawable drawable = mContext.getResources().getDrawable(id);
        // setCompoundDrawables draws within the drawable's bounds, so they are set to its minimum
        // size first. Without bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        centerTitleTV.setCompoundDrawables(null, null, drawable, null);
    }


    public void setLeftBtnVisible(int visibility) {
        leftImg.setVisibility(visibility);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it here.
     */
    public void setCenterTextColor(int res) {
        centerTitleTV.setTextColor(mContext.getResources().getColor(res));
    }

    public void setCenterText(Object text) {
        // A String is shown as is and an Integer is read as a string resource id. Null or any
        // other type leaves the title unchanged, so passing an int resource id autoboxes to
        // Integer and loads that string.
        if (text instanceof String) {
            centerTitleTV.setText(text.toString());
        } else if (text instanceof Integer) {
            centerTitleTV.setText(Integer.valueOf(text.toString()).intValue());
        }
    }

    public void setBottomLineVisible(int visible) {
        bottomLine.setVisibility(visible);
    }

    public void setViewOnClickListener(int id, OnClickListener onClick) {
        // The id is looked up among this bar's descendants, so it must belong to the inflated
        // layout.
        findViewById(id).setOnClickListener(onClick);
    }

    public interface IButtonClick {
        void leftBtnClick();

        void rightBtnClick();
    }
}
