/*
 * Adds item click and long-click callbacks to a RecyclerView by attaching an ItemTouchHandler,
 * whose tap and long-press hooks forward to the registered listeners. attachTo stores the instance
 * as a view tag, so repeated calls on the same view return that instance and register only one
 * touch listener. get reads the same tag. The constructor is private, so attachTo is the only way
 * to create an instance.
 */
package com.quarivio.instabigprofile.util;

import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

import com.quarivio.instabigprofile.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private final ItemTouchHandler touchHandler;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchHandler = new ItemTouchHandler(recyclerView);
        recyclerView.addOnItemTouchListener(touchHandler);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // The handler reads this field at click time, so setting or clearing it takes effect on
        // the next tap.
        clickListener = listener;
    }

    private class ItemTouchHandler extends GestureItemTouchListener {

        ItemTouchHandler(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        boolean onItemClick(RecyclerView recyclerView, View child, int position, long id) {
            boolean handled = false;
            if (clickListener != null) {
                // The click sound plays only when a listener receives the click, and only then is
                // the tap reported as handled.
                child.playSoundEffect(SoundEffectConstants.CLICK);
                clickListener.onItemClick(recyclerView, child, position, id);
                handled = true;
            }
            return handled;
        }

        @Override
        boolean onItemLongClick(RecyclerView recyclerView, View child, int position, long id) {
            boolean handled = false;
            if (longClickListener != null) {
                // Haptic feedback fires before the listener runs, whatever the listener returns.
                child.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                handled = longClickListener.onItemLongClick(recyclerView, child, position, id);
            }
            return handled;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // Ignore
        }

    }

    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        ItemClickSupport support = get(recyclerView);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
            recyclerView.setTag(R.id.twowayview_item_click_support, support);
        }
        return support;
    }

    public static ItemClickSupport get(RecyclerView view) {
        // Returns null for a null view or for a view that was never passed to attachTo.
        return view == null ? null : (ItemClickSupport)view.getTag(R.id.twowayview_item_click_support);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View child, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View child, int position, long id);
    }

}
