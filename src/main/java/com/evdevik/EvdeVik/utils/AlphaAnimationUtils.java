/*
 * Fades views in or out with AlphaAnimation, keeping one shared static animation for hiding and
 * one for showing. Each call replaces the stored animation with a new one. A null view or negative
 * duration is ignored, and fillAfter keeps the view at its final alpha.
 */
package com.evdevik.EvdeVik.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AlphaAnimationUtils {

    /**影藏动画*/
    private static AlphaAnimation  mHideAnimation = null;

    private static AlphaAnimation  mShowAnimation = null;

    public static void setHideAnimation(View view, int duration) {
        if(null == view || duration < 0) {
            return;
        }
        // The previous hide animation is cancelled only if it is still running on this view; the
        // show path cancels its previous animation whatever view it was on.
        if(null != mHideAnimation && view.getAnimation() == mHideAnimation) {
            mHideAnimation.cancel();
        }

        mHideAnimation = new AlphaAnimation( 1.0f, 0.0f );
        mHideAnimation.setDuration( duration );
        mHideAnimation.setFillAfter( true );
        view.startAnimation( mHideAnimation );
    }

    public static void setShowAnimation(View view, int duration) {
        if(null == view || duration < 0) {
            return;
        }

        if(null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation( 0.0f, 1.0f );
        mShowAnimation.setDuration( duration );
        mShowAnimation.setFillAfter( true );
        view.startAnimation( mShowAnimation );
    }


}
