package com.obtavio.actiplans.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class TextViewVisibilityManager {
    /**
     * set a TextView visible
     * @param view the textview to set visible
     */
    public static void expand(TextView view)
    {
        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.requestLayout();
    }

    /**
     * set a TextView visible and expand it with an animation
     * @param commentView the textview to set visible
     * @param duration the duration of the expand animation
     */
    public static void expandAnimated(final TextView commentView, final int duration, Animation.AnimationListener onVisibilityAnimation)
    {
        //measure the space that the final result view is going to take, and then set commentView to take as much space as it needs
        final View parentView = (View) commentView.getParent();
        // Width is fixed to the parent's width. (1 << 30) - 1 is the largest size a MeasureSpec
        // can carry, so the height is effectively unbounded. The measured height is the full
        // wrapped text.
        commentView.measure(View.MeasureSpec.makeMeasureSpec(parentView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        final int commentTargetHeight = commentView.getMeasuredHeight();
        // Starts at 1 px before being made visible, so the first frame shows it collapsed.
        commentView.getLayoutParams().height = 1;
        commentView.setVisibility(View.VISIBLE);
        Animation commentAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Mid-way, the height scales the target: 200 px at 0.25 gives 50 px. On the last
                // frame it switches to WRAP_CONTENT, so later text changes still resize it.
                commentView.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(commentTargetHeight * interpolatedTime);
                commentView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // True because the layout height changes on every frame.
                return true;
            }
        };

        // animation for the whole container's content
        Animation parentAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The parent is reset to WRAP_CONTENT each frame so it grows with the child.
                parentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parentView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // attach animation Listener
        parentAnimation.setAnimationListener(onVisibilityAnimation);

        // Set its duration in milliseconds ( how long the animation should last )
        commentAnimation.setDuration(duration);
        // Both animations share one duration. The listener attached to parentAnimation therefore
        // ends when the height change ends.
        parentAnimation.setDuration(duration);

        // start the animation
        parentView.startAnimation(parentAnimation);
        commentView.startAnimation(commentAnimation);

        // Starts fully transparent and fades in over 1.5 times the duration. For example, 300 ms
        // gives 450 ms, so the fade outlasts the height change.
        commentView.setAlpha(0.0f);

        // Start an alpha animation for less abrupt change in appearance
        commentView.animate()
                .alpha(1.0f)
                        //longer than height change for less abrupt transition
                .setDuration((int) (duration * 1.5));
    }

    /**
     * hide a given textview
     * @param view the view to hide
     */
    public static void collapse(TextView view)
    {
        // Only hides the view. The layout height is left as it was.
        view.setVisibility(View.GONE);
    }

    /**
     * hide a given textview while collapsing it with an animation
     * @param commentView the view to hide
     * @param duration duration of the collapse animation
     */
    public static void collapseAnimated(final TextView commentView, final int duration, Animation.AnimationListener onVisibilityAnimation)
    {
        final View parentView = (View) commentView.getParent();
        // Uses the last measured height. A view never measured gives 0 and simply disappears on
        // the last frame.
        final int initialHeight = commentView.getMeasuredHeight();
        Animation commentAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view goes GONE while its height parameter keeps the last
                // animated value. expand and expandAnimated both set the height again.
                if (interpolatedTime == 1){
                    commentView.setVisibility(View.GONE);
                }else{
                    // For example, 200 px at 0.25 gives 200 - 50 = 150 px.
                    commentView.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    commentView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // animation for the whole container's content
        Animation parentAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The parent is left alone on the last frame, once the child is already GONE.
                if (interpolatedTime != 1) {
                    parentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    parentView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // attach animation Listener
        parentAnimation.setAnimationListener(onVisibilityAnimation);

        // Set its duration in milliseconds ( how long the animation should last )
        parentAnimation.setDuration(duration);

        // Set its duration in milliseconds ( how long the animation should last )
        commentAnimation.setDuration(duration);

        // start the animation
        parentView.startAnimation(parentAnimation);
        commentView.startAnimation(commentAnimation);

    }
}
