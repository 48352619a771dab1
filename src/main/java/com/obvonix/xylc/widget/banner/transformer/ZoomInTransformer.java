/*
 * Scales pages about their centre according to their distance from position 0, and hides pages
 * beyond -1 and 1.
 */
package com.obvonix.xylc.widget.banner.transformer;

import android.view.View;

/**
 * 类描述：ZoomInTransformer
 *
 */

public class ZoomInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // For positive positions, |1 - position| keeps the scale non-negative; position 1.5 gives
        // 0.5.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Inside [-1, 1], alpha is 2 - scale; at position 0, scale and alpha are both 1.
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
