/*
 * Passes a RecyclerView's touch stream to a GestureDetector and turns taps and long presses on
 * child views into item callbacks that subclasses implement. onInterceptTouchEvent feeds each
 * event to the detector but never claims the gesture, so scrolling and the children's own handling
 * carry on. TapGestureListener remembers the child under the finger from onDown and shows its
 * pressed state. On tap-up or long press it resolves the child's adapter position and item id
 * before calling onItemClick or onItemLongClick, and a scroll cancels the press.
 */
package com.quarivio.instabigprofile.util;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

abstract class GestureItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    GestureItemTouchListener(RecyclerView recyclerView) {
        gestureDetector = new TouchGestureDetector(recyclerView.getContext(), new TapGestureListener(recyclerView));
    }

    private boolean isAttached(RecyclerView parent) {
        // On KitKat and later the view reports attachment directly; before that, a non-null
        // Handler is taken as the sign that it is attached to a window.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                ? parent.isAttachedToWindow()
                : parent.getHandler() != null;
    }

    private boolean hasAdapter(RecyclerView parent) {
        return parent.getAdapter() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Events are skipped while the view is detached or has no adapter, since positions and ids
        // are resolved through the adapter.
        if (isAttached(recyclerView) && hasAdapter(recyclerView)) {
            gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Do nothing
    }

    abstract boolean onItemClick(RecyclerView parent, View child, int position, long id);

    abstract boolean onItemLongClick(RecyclerView parent, View child, int position, long id);

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        private final RecyclerView recyclerView;

        /**
         * The child under the current gesture, or null when nothing was hit or the press was
         * cancelled or consumed.
         */
        private View pressedView;

        public TapGestureListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();

            pressedView = recyclerView.findChildViewUnder(x, y);
            // Returns whether a child was hit. A touch on empty space leaves pressedView null, so
            // the later callbacks do nothing.
            return (pressedView != null);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Runs when the finger rests briefly without moving, giving visual feedback before the
            // tap or long press is decided.
            if (pressedView != null) {
                pressedView.setPressed(true);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean handled = false;
            if (pressedView != null) {
                pressedView.setPressed(false);

                int position = recyclerView.getChildAdapterPosition(pressedView);
                // The adapter position and item id are resolved at release time, so they reflect
                // the adapter as it is when the tap completes.
                long itemId = recyclerView.getAdapter().getItemId(position);

                handled = GestureItemTouchListener.this.onItemClick(recyclerView, pressedView, position, itemId);
                pressedView = null;
            }
            return handled;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handled = false;
            if (pressedView != null) {
                pressedView.setPressed(false);
                pressedView = null;
                // Reports the event as handled only when a press was in progress and the movement
                // cancels it.
                handled = true;
            }
            return handled;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (pressedView != null) {
                int position = recyclerView.getChildAdapterPosition(pressedView);
                long itemId = recyclerView.getAdapter().getItemId(position);

                // No tap-up follows a long press, so the press ends here; the child is forgotten
                // only when the long-click handler reports the event as handled.
                pressedView.setPressed(false);
                if (GestureItemTouchListener.this.onItemLongClick(recyclerView, pressedView, position, itemId)) {
                    pressedView = null;
                }
            }
        }
    }

    /**
     * A GestureDetector subclass whose onTouchEvent forwards each event unchanged to the platform
     * detector.
     */
    private static class TouchGestureDetector extends GestureDetector {
        private final TapGestureListener listener;
        public TouchGestureDetector(Context context, TapGestureListener listener) {
            super(context, listener);
            this.listener = listener;
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

}
