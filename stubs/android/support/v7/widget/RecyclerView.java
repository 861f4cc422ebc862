// Stand-in for the Android Support Library's RecyclerView, written from this app's callers only;
// it is not the library's source. All rows are real children stacked top to bottom, moved when the
// list scrolls; every adapter notify call rebinds all rows.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;

    private final List<ViewHolder> rows = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final List<RecyclerListener> recyclerListeners = new ArrayList<>();
    private final int slop;
    private Adapter adapter;
    private OnItemTouchListener activeListener;
    private int offset, contentHeight, scrollState;
    private float downX, downY, lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Ignored here; the library uses this flag to skip relayout when adapter changes cannot alter
     * the list's size.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * The argument is ignored; the library lays out nothing without a layout manager, while this
     * class always stacks rows itself.
     */
    public void setLayoutManager(LinearLayoutManager layout) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.rv = null;
        }
        this.adapter = adapter;
        adapter.rv = this;
        refresh();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** Told before a holder is (re)bound or dropped. */
    public void addRecyclerListener(RecyclerListener listener) {
        recyclerListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX(), ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        int i = indexOfChild(child);
        return i < 0 ? null : rows.get(i);
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? -1 : holder.position;
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (rows.size() > count) {
            ViewHolder holder = rows.remove(rows.size() - 1);
            recycled(holder);
            holder.position = -1;
            removeViewAt(rows.size());
        }
        while (rows.size() < count) {
            // The view type is always 0, where the library passes the adapter's
            // getItemViewType(position); this Adapter has no such method.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            rows.add(holder);
            addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            ViewHolder holder = rows.get(i);
            recycled(holder);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
        }
        if (getWidth() > 0) {
            measureRows(getWidth());
            placeRows();
        }
        requestLayout();
        invalidate();
    }

    private void recycled(ViewHolder holder) {
        for (RecyclerListener listener : recyclerListeners) {
            listener.onViewRecycled(holder);
        }
    }

    /** Space left below row i for the decorations. */
    private int gap(int i) {
        int gap = 0;
        if (i < getChildCount() - 1) {
            for (ItemDecoration decoration : decorations) {
                gap += decoration.gap();
            }
        }
        return gap;
    }

    private void measureRows(int width) {
        int height = getPaddingTop() + getPaddingBottom();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getLayoutParams().height;
            child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width),
                    h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += child.getMeasuredHeight() + gap(i);
        }
        contentHeight = height;
    }

    private void placeRows() {
        offset = Math.max(0, Math.min(offset, contentHeight - getHeight()));
        int y = getPaddingTop() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + gap(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measureRows(width);
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeRows();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollRows(y);
    }

    private void scrollRows(int dy) {
        int to = Math.max(0, Math.min(contentHeight - getHeight(), offset + dy));
        int moved = to - offset;
        if (moved != 0) {
            offset = to;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(-moved);
            }
            invalidate();
            for (OnScrollListener listener : scrollListeners) {
                listener.onScrolled(this, 0, moved);
            }
        }
    }

    private void setScrollState(int state) {
        scrollState = state;
        for (OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return offset;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    /** The item-touch listeners see every touch first; one that intercepts gets the rest of the gesture. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN) {
            activeListener = null;
        }
        if (activeListener != null) {
            activeListener.onTouchEvent(this, e);
            if (end) {
                activeListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                for (OnItemTouchListener other : touchListeners) {
                    if (other != listener) {
                        other.onInterceptTouchEvent(this, cancel);
                    }
                }
                cancel.recycle();
                activeListener = end ? null : listener;
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return scroll(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scroll(e);
        return true;
    }

    /** A vertical drag past the touch slop scrolls the rows; lifting the finger makes the list idle. */
    private boolean scroll(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState == SCROLL_STATE_IDLE && Math.abs(y - downY) > slop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    setScrollState(1);
                }
                if (scrollState != SCROLL_STATE_IDLE) {
                    int dy = (int) (lastY - y);
                    lastY -= dy;
                    scrollRows(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting goes straight to idle with no fling, unlike the library, which can keep
                // scrolling in a settling state after a fast drag.
                if (scrollState != SCROLL_STATE_IDLE) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return scrollState != SCROLL_STATE_IDLE;
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private RecyclerView rv;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void notifyDataSetChanged() {
            if (rv != null) {
                rv.refresh();
            }
        }

        /**
         * The position is ignored and no change animation runs; the library rebinds only that
         * item.
         */
        public void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }

    public static abstract class ItemDecoration {
        int gap() {
            return 0;
        }

        public void onDraw(Canvas canvas, RecyclerView parent) {
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }
}
