/*
 * Follows one touch gesture at a time: the down event records the finger and view positions,
 * movement beyond the touch slop switches to dragging and moves the view by the finger's offset,
 * and an up without any drag becomes a click.
 */
package com.game.sdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/** An image view that the finger drags; a tap is a click. */
public class RemovableView extends ImageView {
    private float downX, downY, startX, startY;
    private boolean dragged;

    public RemovableView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch, so on ACTION_DOWN these use the previous gesture's origin
        // and are ignored.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, dragged stays true for the rest of the gesture; for example,
                // with a slop of 24 px, a move of (20, 20) is about 28 px and starts the drag.
                if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                if (dragged) {
                    // Offsets are taken from the view's start position rather than added up per
                    // move, so no error accumulates.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // performClick lets click listeners and accessibility services see the tap.
                    performClick();
                }
                return true;
            // Cancel and other actions fall through here; after a cancel, dragged keeps its value
            // until the next down event.
            default:
                return super.onTouchEvent(event);
        }
    }
}
