/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers an inner listener and
 * builds one tab per adapter page. As the pager scrolls, that listener records the position and
 * offset, scrolls the strip and redraws, and onDraw slides the indicator between neighbouring
 * tabs. Selection changes restyle the tab text, and every page callback is passed on to the
 * delegate listener.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;

/**
 * Tabs over a ViewPager, one a page titled by the adapter's page title. A tap on a tab shows its
 * page; the indicator line follows the pager as it scrolls, and the strip scrolls to keep the
 * current tab in view. The current tab's text takes pstsIndicatorTxtColor, the others
 * pstsIndicatorBeforeColor. Page changes are also handed to the listener of
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds the tab TextViews; child i is tab i.
	 */
	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;
	private ViewPager pager;
	/**
	 * Tab count from the last setViewPager.
	 */
	private int tabCount;
	/**
	 * Page at the left of the current scroll; the indicator starts from this tab.
	 */
	private int currentPosition;
	/**
	 * Page last selected; only this drives the text color and selected state.
	 */
	private int selectedPosition;
	/**
	 * Fraction, from 0 to 1, of the way toward the next page.
	 */
	private float currentPositionOffset;
	/**
	 * Last scroll target, used to skip repeated scrollTo calls.
	 */
	private int lastScrollX;
	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	private final int indicatorColor;
	private final int underlineColor;
	private final int dividerColor;
	private final int tabTextColor;
	private final int selectedTabTextColor;
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int dividerPadding;
	private final int tabPadding;
	private final int scrollOffset;
	private final int tabBackgroundResId;
	private final boolean shouldExpand;
	private final boolean textAllCaps;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the strip's width when the tabs are shorter.
		setFillViewport(true);
		// The scroll view would otherwise skip onDraw, and no indicator would appear.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF666666);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, 0x1A000000);
		tabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorBeforeColor, 0xFF666666);
		// The selected text color defaults to the indicator color.
		selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorTxtColor, indicatorColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, dp(3));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, dp(1));
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dp(12));
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, dp(24));
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, dp(52));
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, true);
		a.recycle();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		// Converts dp to px: dp(3) at density 2 gives 6.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			// Unregisters from the previous pager so that it no longer moves this strip.
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		// Tabs are built from the adapter as it is now, so the adapter must be set first.
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// Starts from the pager's current page with no offset, so the indicator sits under that
		// page's tab.
		selectedPosition = currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles();
		// Posted because tab positions are known only after layout.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		// A null title gives an empty tab; with textAllCaps on, titles are upper-cased.
		tab.setText(title == null ? "" : textAllCaps ? title.toString().toUpperCase() : title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting the page comes back through onPageSelected, which restyles the tabs.
				pager.setCurrentItem(position);
			}
		});
		// shouldExpand gives every tab an equal share of the width; otherwise each tab wraps its
		// text.
		tabsContainer.addView(tab, shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setSelected(i == selectedPosition);
			((TextView) tab).setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		// There is nothing to scroll before tabs exist or for a position past the last tab.
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab at rest scrolls to 0; otherwise the strip stops scrollOffset short,
		// keeping part of the previous tab in view. Example: left 300, offset 0 and scrollOffset
		// 104 give 196.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing is skipped in the layout editor and while no tab exists for currentPosition.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Interpolates toward the next tab. Example: offset 0.25, current tab 0–100 and next
			// tab 100–260 give left 25 and right 140.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		// The indicator fills the bottom indicatorHeight pixels under the tab.
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab row and is drawn after the indicator, over it.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		// One divider is drawn at the right edge of each tab except the last.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left edge; the offset grows as the next page comes in.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabCount) {
				// The scroll follows the same fraction of the current tab's width.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the strip snaps to the settled page.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Both positions reset here, so the indicator lands on the new tab even without
			// further scroll callbacks.
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
