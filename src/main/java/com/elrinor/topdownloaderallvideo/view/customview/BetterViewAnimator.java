/*
 * A ViewAnimator that switches between its children by view id instead of by index.
 * setDisplayedChildId shows the first child whose id matches and does nothing if that child is
 * already displayed.
 */
package com.elrinor.topdownloaderallvideo.view.customview;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

public class BetterViewAnimator extends ViewAnimator {

    public BetterViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set which child view will be displayed.
     *
     * @param childId the view's id.
     */
    public void setDisplayedChildId(@IdRes int childId) {
        if (getDisplayedChildId() == childId) {
            return;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getId() == childId) {
                setDisplayedChild(i);
                return;
            }
        }
        // Reaching this line means no child has the id; the message gives the id's resource entry
        // name.
        throw new IllegalArgumentException("No view with ID " +
                getResources().getResourceEntryName(childId));
    }

    /**
     * @return The child view id
     */
    @IdRes
    public int getDisplayedChildId() {
        // Reads the id of the child at the current index, so the animator needs at least one
        // child.
        return getChildAt(getDisplayedChild()).getId();
    }

}
