/*
 * Tilts pages in the screen plane about their top centre, in proportion to their position.
 */
package com.obvonix.xylc.widget.banner.transformer;

import android.view.View;

/**
 * 类描述：RotateUpTransformer
 *
 */

public class RotateUpTransformer extends ABaseTransformer {
    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View page, float position) {
        final float width = page.getWidth();
        // Position 1 gives -15 degrees, the opposite sign to RotateDownTransformer's tilt for the
        // same position.
        final float rotation = ROT_MOD * position;

        page.setPivotX(width * 0.5f);
        page.setPivotY(0);
        // Horizontal offset is reset to 0 on every call, so no translation from earlier frames
        // remains.
        page.setTranslationX(0.0f);
        page.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
