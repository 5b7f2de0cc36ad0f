/*
 * Builds one child view per adapter item, measures and places the cells column by column, then
 * scrolls the content sideways through View's scrollX. A data change from the adapter's observer
 * or from setAdapter sets mDataChanged, and the next onMeasure rebuilds every child. onLayout then
 * sets mMaxScroll, which clamp, onFling and computeScroll use to keep scrollX within
 * 0..mMaxScroll. Each touch event goes to the children first and then to a GestureDetector that
 * drives dragging, flinging and tap-to-click.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.dorsaza.sns.R;

/**
 * Grid that scrolls sideways: cells fill numRows rows column by column (one row by default), and
 * a drag or fling moves the columns; a tap on a cell is an item click. Each cell is measured at its
 * own size, or at columnWidth / rowHeight when set; the view's height is fixed or wraps the rows.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set on any data change or new adapter; onMeasure rebuilds the children while it is true, and
	 * fillChildren clears it.
	 */
	private boolean mDataChanged;
	/**
	 * At least 1 (forced in the constructor), so the divisions by mRows in onMeasure and onLayout
	 * never divide by zero.
	 */
	private final int mRows;
	private final int mHorizontalSpacing;
	private final int mVerticalSpacing;
	/**
	 * 0 means unset, and childSpec then falls back to the cell's own layout width.
	 */
	private final int mColumnWidth;
	private final int mRowHeight;
	/**
	 * Largest allowed scrollX, recomputed in each onLayout; it stays 0 when the content fits the
	 * view.
	 */
	private int mMaxScroll;
	private final OverScroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * Any adapter change, invalidation included, marks the data stale and asks for a new measure
	 * and layout pass.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayGridView);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.TwoWayGridView_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.TwoWayGridView_verticalSpacing, 0);
		mColumnWidth = a.getDimensionPixelSize(R.styleable.TwoWayGridView_columnWidth, 0);
		mRowHeight = a.getDimensionPixelSize(R.styleable.TwoWayGridView_rowHeight, 0);
		// A missing or non-positive row count becomes 1.
		mRows = Math.max(1, a.getInt(R.styleable.TwoWayGridView_numRows, 1));
		a.recycle();
		mScroller = new OverScroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, and returning true lets the detector report
				// the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Only a mostly horizontal drag keeps the parent from taking the gesture, so
				// vertical drags can still scroll an enclosing container.
				if (Math.abs(dx) > Math.abs(dy) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// dx is the distance since the last scroll event and is positive when the finger
				// moves left, so adding it makes the content follow the finger.
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a rightward fling (positive vx) must lower scrollX;
				// the fling is bounded to 0..mMaxScroll, and computeScroll advances it each frame.
				mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, mMaxScroll, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child bounds are in content coordinates, so the tap's x is shifted by the
				// scroll; y needs no shift because nothing scrolls vertically.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// The child index serves as the adapter position, which matches because
						// fillChildren adds one child per item in adapter order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter's changes from triggering layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mDataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the column of the position to the left edge. */
	@Override
	public void setSelection(int position) {
		// This only acts for positions that have a child; getLeft() includes the left padding,
		// which is subtracted so the column lands at the padding edge.
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(clamp(child.getLeft() - getPaddingLeft()), 0);
		}
	}

	/** One view a cell, rebuilt from the adapter when its data changed. */
	private void fillChildren() {
		// No view is reused: getView always gets a null convertView, so each cell is created anew
		// on every data change.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// With preventRequestLayout set to true, adding the child does not request another
			// layout while onMeasure is running.
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		mDataChanged = false;
	}

	/**
	 * A positive fixed size wins, then a positive layout size; zero or negative sizes such as
	 * MATCH_PARENT or WRAP_CONTENT leave the cell unconstrained, so it reports its own size.
	 */
	private static int childSpec(int fixed, int lpSize) {
		int size = fixed > 0 ? fixed : lpSize;
		return size > 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int paddingV = getPaddingTop() + getPaddingBottom();
		boolean fixedHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		// With an exact height the rows share it evenly: a height of 300, no padding, 2 rows and
		// spacing 10 give (300 - 10) / 2 = 145 per row.
		int rowHeight = fixedHeight
				? (MeasureSpec.getSize(heightMeasureSpec) - paddingV - (mRows - 1) * mVerticalSpacing) / mRows
				: mRowHeight;
		int maxHeight = 0;
		int contentWidth = 0;
		int columnWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(childSpec(mColumnWidth, lp.width), childSpec(rowHeight, lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			columnWidth = Math.max(columnWidth, child.getMeasuredWidth());
			// A column closes on its last row or at the last child, so a partial column also
			// counts. For example, 5 cells in 2 rows give columns {0,1}, {2,3} and {4}, each as
			// wide as its widest cell, with spacing only between columns.
			if (i % mRows == mRows - 1 || i == getChildCount() - 1) {
				contentWidth += columnWidth + (contentWidth > 0 ? mHorizontalSpacing : 0);
				columnWidth = 0;
			}
		}
		// Without a row height, every row is as tall as the tallest cell.
		int height = mRows * (rowHeight > 0 ? rowHeight : maxHeight) + (mRows - 1) * mVerticalSpacing + paddingV;
		setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The row pitch comes from the final height, so a cell shorter than its row sits at the
		// top of it.
		int rowHeight = (b - t - getPaddingTop() - getPaddingBottom() - (mRows - 1) * mVerticalSpacing) / mRows;
		int x = getPaddingLeft();
		int columnWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int y = getPaddingTop() + (i % mRows) * (rowHeight + mVerticalSpacing);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			columnWidth = Math.max(columnWidth, child.getMeasuredWidth());
			if (i % mRows == mRows - 1) {
				x += columnWidth + mHorizontalSpacing;
				columnWidth = 0;
			}
		}
		// After a full last column, x already includes one trailing spacing, which is taken back;
		// a partial column still has its width pending. For example, 3 full columns of 100 with
		// spacing 10 and no padding end at 320, so a 250-wide view gets mMaxScroll 70.
		int contentRight = (columnWidth > 0 ? x + columnWidth : x - mHorizontalSpacing) + getPaddingRight();
		mMaxScroll = Math.max(0, contentRight - (r - l));
		// Re-clamps the scroll so that shrinking content or a wider view never leaves it past the
		// end.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int scrollX) {
		return Math.max(0, Math.min(scrollX, mMaxScroll));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see each event first, and the detector still sees every event, so a drag that
		// starts over a child scrolls the grid.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}
}
