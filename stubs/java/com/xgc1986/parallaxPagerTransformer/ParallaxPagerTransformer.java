/*
 * Stand-in for the parallaxPagerTransformer library (com.xgc1986, not served here): a
 * ViewPager.PageTransformer that shifts the view with the given id inside each page against the
 * page's own movement, so it moves slower than the page.
 */
package com.xgc1986.parallaxPagerTransformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private static final float SPEED = 0.5f;
    private final int id;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    @Override
    public void transformPage(View page, float position) {
        View parallaxView = page.findViewById(id);
        if (parallaxView != null) {
            float clamped = Math.max(-1f, Math.min(1f, position));
            parallaxView.setTranslationX(-clamped * page.getWidth() * SPEED);
        }
    }
}
