/*
 * Rotates pages about a vertical edge at mid-height, using the opposite rotation sign to
 * CubeInTransformer.
 */
package com.obvonix.xylc.widget.banner.transformer;

import android.view.View;

/**
 * 类描述：CubeOutTransformer
 *
 */

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        // The pivot is the right edge for negative positions and the left edge otherwise; position
        // -0.5 gives rotationY -45 degrees.
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
