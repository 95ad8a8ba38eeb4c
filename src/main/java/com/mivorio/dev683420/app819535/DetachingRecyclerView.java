/*
 * Extends RecyclerView so that leaving the window also drops its adapter, while keeping all three
 * standard view constructors.
 */
package com.mivorio.dev683420.app819535;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that releases its adapter when it is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after super's detach work; passing true removes and recycles the current child
        // views as the adapter becomes null.
        swapAdapter(null, true);
    }
}
