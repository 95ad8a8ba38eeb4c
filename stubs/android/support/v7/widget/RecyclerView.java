// Stands in for the Android support library's RecyclerView (no registry here serves that library). It holds only what
// this app calls: it creates and binds one holder per item, lays the holders out by its layout manager with each
// decoration's offsets, and scrolls vertically.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        RecyclerView owner;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return owner != null && owner.adapter != null ? position : NO_POSITION;
        }
    }

    /** Places the items: spanCount items to a row, each row as high as its highest item. */
    public abstract static class LayoutManager {
        final int spanCount;

        LayoutManager(int spanCount) {
            this.spanCount = spanCount;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private int contentHeight;
    private float lastY = Float.NaN;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The body is empty and the flag is ignored, while the library keeps it as a hint that adapter
     * changes do not alter the view's size.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        swapAdapter(adapter, true);
    }

    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        for (ViewHolder holder : holders) {
            holder.owner = null;
        }
        holders.clear();
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            // Creates and binds a holder for every item at once, always with view type 0, and
            // never recycles; the library creates holders only for items on screen, reuses them
            // and asks the adapter for each view type.
            for (int position = 0; position < adapter.getItemCount(); position++) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holder.owner = this;
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                holders.add(holder);
                addView(holder.itemView);
            }
        }
        scrollTo(0, 0);
        requestLayout();
    }

    private Rect offsets(int position) {
        Rect total = new Rect();
        Rect outRect = new Rect();
        for (ItemDecoration decoration : decorations) {
            decoration.getItemOffsets(outRect, position, this);
            total.left += outRect.left;
            total.top += outRect.top;
            total.right += outRect.right;
            total.bottom += outRect.bottom;
        }
        return total;
    }

    private int spanCount() {
        return layoutManager != null ? Math.max(1, layoutManager.spanCount) : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int cellWidth = width / spanCount();
        for (int i = 0; i < getChildCount(); i++) {
            Rect insets = offsets(i);
            int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - insets.left - insets.right),
                    spanCount() == 1 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            getChildAt(i).measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int span = spanCount();
        int cellWidth = (r - l) / span;
        int top = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (i % span == 0) {
                top += rowHeight;
                rowHeight = 0;
            }
            View child = getChildAt(i);
            Rect insets = offsets(i);
            int left = (i % span) * cellWidth + insets.left;
            child.layout(left, top + insets.top, left + child.getMeasuredWidth(), top + insets.top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, insets.top + child.getMeasuredHeight() + insets.bottom);
        }
        contentHeight = top + rowHeight;
        scrollBy(0, 0);
    }

    /**
     * Clamps y to the content and drops x, whereas the library's RecyclerView does not support
     * scrollTo and ignores the call.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, contentHeight - getHeight())));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastY)
                && Math.abs(event.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!Float.isNaN(lastY)) {
                    scrollBy(0, (int) (lastY - event.getY()));
                }
                lastY = event.getY();
                return true;
            default:
                lastY = Float.NaN;
                return true;
        }
    }
}
