/*
 * Shrinks pages linearly as they move away from position 0, pivoting on a vertical edge at
 * mid-height.
 */
package com.obvonix.xylc.widget.banner.transformer;

import android.view.View;

/**
 * 类描述：ScaleInOutTransformer
 *
 */

public class ScaleInOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? 0f : view.getWidth());
        view.setPivotY(view.getHeight() / 2.0f);
        // Scale is 1 minus the distance from 0: positions -0.25 and 0.25 both give 0.75, and
        // positions -1 and 1 give 0.
        float scale = position < 0f ? position + 1f : 1f - position;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
