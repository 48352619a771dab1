package com.obvonix.xylc.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 类描述：切换动画的基类。每次变换前先把页面复原，再交给子类的onTransform
 *
 */

public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /**
     * position: 0 is the page in front, -1 one page to the left, 1 one page to the right.
     */
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();
        // 复原上一次变换留下的旋转、缩放、位移和透明度
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(width * 0.5f);
        page.setPivotY(height * 0.5f);
        page.setTranslationY(0);
        page.setAlpha(1);
        // Without paging the offset cancels the pager's own scroll, so every page stays in place
        // and onTransform alone decides where it goes.
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        onTransform(page, position);
    }

    /**
     * true keeps the pager's normal sliding of the pages.
     */
    protected boolean isPagingEnabled() {
        return false;
    }
}
