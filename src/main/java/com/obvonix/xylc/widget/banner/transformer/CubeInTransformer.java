/*
 * Turns pages about a vertical edge, like the faces of a cube, as the position value moves away
 * from 0.
 */
package com.obvonix.xylc.widget.banner.transformer;

import android.view.View;

/**
 * 类描述：CubeInTransformer
 *
 */

public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        // The pivot is the left edge for positive positions and the right edge otherwise; position
        // 0.5 gives rotationY -45 degrees.
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90 * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
