/*
 * Custom AdapterView that places every adapter item side by side as a fixed square and scrolls by
 * shifting the cells left by scrollOffset on each layout pass. Touch handling only updates
 * scrollOffset and requests a layout. onLayout then clamps the offset and rebuilds all cells,
 * passing the previous children to the adapter as convertViews. setViewSize needs a positive size,
 * because with zero every cell is empty and taps are ignored.
 */
package com.peltabex.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A list that lays its cells out in one row, each cell viewSize square, and scrolls them by
 * dragging; a tap on a cell goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int viewSize;
	/**
	 * Number of pixels the row is shifted left. onLayout keeps it between 0 and count times
	 * viewSize minus the width.
	 */
	private int scrollOffset = 0;
	private final ArrayList<View> recycledViews = new ArrayList<View>();

	private float downX;
	private int downOffset;
	private boolean isDragging = false;
	private final int touchSlop;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A content change only needs a new layout, because each layout rebuilds every cell.
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// After invalidation the old cells are dropped rather than offered to the adapter for
			// reuse.
			recycledViews.clear();
			removeAllViewsInLayout();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		recycledViews.clear();
		removeAllViewsInLayout();
		scrollOffset = 0;
		requestLayout();
	}

	public void setViewSize(int viewSize) {
		this.viewSize = viewSize;
		requestLayout();
	}

	public void scrollToStart() {
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Every cell is built again on each layout; the old cells are handed to the adapter to reuse.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are saved by position, so each index gets back its previous view as
		// convertView.
		for (int i = 0; i < getChildCount(); i++) {
			if (i < recycledViews.size()) {
				recycledViews.set(i, getChildAt(i));
			} else {
				recycledViews.add(getChildAt(i));
			}
		}
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// For example, 10 items of 100 px in a 300 px view allow offsets 0 to 700. When the items
		// fit inside the view the upper bound is negative, and max makes it 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, count * viewSize - getWidth()));
		int cellSpec = MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, i < recycledViews.size() ? recycledViews.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(viewSize, viewSize);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(cellSpec, cellSpec);
			// Cells off screen are still added and laid out, only at x positions outside the
			// bounds.
			int x = i * viewSize - scrollOffset;
			child.layout(x, 0, x + viewSize, viewSize);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downOffset = scrollOffset;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only after the finger moves past touch slop from where it went down.
			// From then on the offset follows the finger.
			if (isDragging || Math.abs(event.getX() - downX) > touchSlop) {
				isDragging = true;
				scrollOffset = downOffset + (int) (downX - event.getX());
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragging && viewSize > 0 && adapter != null) {
				// Maps the tap to a cell: with viewSize 100 and offset 250, x 30 gives position 2.
				// Every item is a child, so the child index equals the adapter position.
				int position = (int) (event.getX() + scrollOffset) / viewSize;
				if (position >= 0 && position < getChildCount()) {
					performItemClick(getChildAt(position), position, adapter.getItemId(position));
				}
			}
			break;
		default:
			break;
		}
		// The event is always consumed so the later moves and the up of the gesture keep coming to
		// this view.
		return true;
	}
}
