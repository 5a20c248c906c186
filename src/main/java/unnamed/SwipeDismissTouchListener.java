/*
 * Moves the view sideways with the finger, measured from where it went down. On release it either
 * calls onDismiss or animates the view back. canDismiss is asked on every event, and while it is
 * false the gesture is ignored.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** A sideways swipe past half the view's width dismisses it, where the callbacks allow. */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private float downX;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!callbacks.canDismiss(token)) {
            return false;
        }
        // On ACTION_DOWN this still uses the previous downX, but that case does not read it.
        float deltaX = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(deltaX);
                return true;
            case MotionEvent.ACTION_UP:
                // The threshold is half the width, so a 400 px view needs a move of more than 200
                // px in either direction.
                if (Math.abs(deltaX) > view.getWidth() / 2f) {
                    callbacks.onDismiss(view, token);
                    return true;
                }
                // fall through: not far enough, slide back
            case MotionEvent.ACTION_CANCEL:
                // After a dismiss the view keeps its offset, and what happens to it is left to
                // onDismiss.
                view.animate().translationX(0).start();
                return true;
        }
        return false;
    }
}
