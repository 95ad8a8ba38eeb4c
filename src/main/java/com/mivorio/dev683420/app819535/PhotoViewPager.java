package com.mivorio.dev683420.app819535;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The photo viewer's pager: a horizontal swipe past the touch slop moves one page.
 */
public class PhotoViewPager extends ViewPager {
    /** Where the swipe in progress began; null when there is none. A page change clears it. */
    PointF pageState;

    private final int touchSlop;

    public PhotoViewPager(Context context) {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Follows the swipe; returns true once it has moved a page. */
    private boolean trackSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pageState = new PointF(event.getX(), event.getY());
                return false;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN before it, or after this drag has already moved a page, is
                // ignored.
                if (pageState == null) {
                    return false;
                }
                float dx = event.getX() - pageState.x;
                // Pages only when the horizontal distance passes the slop and outweighs the
                // vertical one, so a mostly vertical drag never pages.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - pageState.y)) {
                    int from = getCurrentItem();
                    // A negative dx is a leftward drag and shows the next page; a drag from x 300
                    // to x 100 goes from item 1 to item 2.
                    setCurrentItem(dx < 0 ? from + 1 : from - 1, true);
                    // Cleared so the rest of the same drag cannot move a second page.
                    pageState = null;
                    return true;
                }
                return false;
            default:
                // UP, CANCEL and every other action end the swipe.
                pageState = null;
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackSwipe(event);
        // Always claims the event, so the later events of a drag reach this view even when no
        // child takes them.
        return true;
    }
}
