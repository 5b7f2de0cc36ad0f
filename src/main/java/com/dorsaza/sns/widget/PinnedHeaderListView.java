/*
 * Draws a header view above a ListView's rows to show the section of the top row, using an adapter
 * that implements PinnedHeaderAdapter. The header is not added as a child: it is measured with the
 * list in onMeasure and laid out at the top in onLayout. configureHeaderView then asks the adapter
 * for the top row's state and sets the header's content, offset and alpha. dispatchDraw paints it
 * over the rows only while the last such call left it visible; outside layout, the state changes
 * only when a caller passes a position to configureHeaderView.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List that keeps a header pinned over its top, showing the section of the first visible row. The
 * adapter (a PinnedHeaderAdapter) says per row whether the header shows, and fills it; at a
 * section's last row the header is pushed up by the next section.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * The adapter answers per position with one of the three states below; any other value hides
	 * the header.
	 */
	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// The top fading edge is painted after the children, so it would also fade the pinned
			// header; length 0 turns it off.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, as if it were a child, so its
			// measured width and height are ready for onLayout and configureHeaderView.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			// Layout can change which row is first, so the header state is worked out again for
			// the current top position.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Shows, hides or pushes up the pinned header for the row at the top. */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int width = mHeaderView.getMeasuredWidth();
		int height = mHeaderView.getMeasuredHeight();
		switch (mAdapter.getPinnedHeaderState(position)) {
			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
				mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
				// Relayout only when a push-up moved the header, which avoids a layout pass on
				// every call.
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, width, height);
				}
				mHeaderViewVisible = true;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				// Child 0 is the view of the first visible row, whose bottom edge pushes the
				// header.
				View firstView = getChildAt(0);
				if (firstView == null) {
					mHeaderViewVisible = false;
					break;
				}
				int bottom = firstView.getBottom();
				int y = bottom < height ? bottom - height : 0;
				// The header moves up and fades as the row's bottom passes above the header
				// height; with height 40 and bottom 30, y is -10 and alpha is 255 * 30 / 40 = 191,
				// while bottom 40 or more keeps it at 0 and fully opaque.
				int alpha = bottom < height ? MAX_ALPHA * (height + y) / height : MAX_ALPHA;
				mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, width, height + y);
				}
				mHeaderViewVisible = true;
				break;
			default:
				mHeaderViewVisible = false;
				break;
		}
		// Repaints even when the header was hidden, so dispatchDraw drops it.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the rows so it sits on top, using the list's drawing time.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
