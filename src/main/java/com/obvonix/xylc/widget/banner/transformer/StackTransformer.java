/*
 * Leaves pages at negative positions unmoved and shifts the others left by width times position.
 */
package com.obvonix.xylc.widget.banner.transformer;

import android.view.View;

/**
 * 类描述：StackTransformer
 *
 */

public class StackTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // A 400 px wide page at position 0.5 gets translationX -200.
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
