package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsaza.sns.R;

/**
 * List that loads more rows at its end. It has one built-in header row (position 0, the closed
 * pull area, not clickable) and a footer that tells the load state. In mode PULL_FROM_END the
 * footer asks for the next page when tapped, or, with auto load on, when the last row scrolls into
 * view while more rows are expected and none are loading. After setFootInit (e.g. a timeout) only
 * a tap on the footer loads again.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public enum Mode {
		DISABLED, PULL_FROM_END
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private Mode mMode = Mode.DISABLED;
	private boolean mAutoLoadOnBottom;
	private boolean mIsLoading;
	private boolean mHasMore = true;
	private boolean mFootFailed;
	private OnLoadMoreListener mOnLoadMoreListener;
	private final ProgressBar mFootProgress;
	private final TextView mFootMore;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		header.findViewById(R.id.head_contentLayout).setVisibility(GONE);
		addHeaderView(header, null, false);
		View foot = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		mFootProgress = (ProgressBar) foot.findViewById(R.id.listview_foot_progress);
		mFootMore = (TextView) foot.findViewById(R.id.listview_foot_more);
		mFootMore.setText(R.string.pull_to_refresh_more_label);
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFootFailed = false;
				loadMore();
			}
		});
		addFooterView(foot, null, false);
		super.setOnScrollListener(this);
		updateFoot();
	}

	public void setMode(Mode mode) {
		mMode = mode;
		updateFoot();
	}

	public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
		mAutoLoadOnBottom = autoLoadOnBottom;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/** Marks a load as running (the caller started it), with the footer showing progress. */
	public void setIsLoading(boolean isLoading) {
		mIsLoading = isLoading;
		if (isLoading) {
			mFootFailed = false;
			mFootMore.setText(R.string.pull_to_refresh_loading_label);
		}
		updateFoot();
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
		mFootMore.setText(mHasMore ? R.string.pull_to_refresh_more_label : R.string.pull_to_refresh_not_moredata_label);
		updateFoot();
	}

	/** Stops loading and shows the text; the footer loads again only when tapped. */
	public void setFootInit(String text) {
		mIsLoading = false;
		mFootFailed = true;
		mFootMore.setText(text);
		updateFoot();
	}

	public void setHasMore(boolean hasMore) {
		setHasMore(hasMore, getContext().getString(
				hasMore ? R.string.pull_to_refresh_more_label : R.string.pull_to_refresh_not_moredata_label));
	}

	public void setHasMore(boolean hasMore, String text) {
		mHasMore = hasMore;
		if (!mIsLoading) {
			mFootMore.setText(text);
		}
		updateFoot();
	}

	private void updateFoot() {
		boolean on = mMode == Mode.PULL_FROM_END;
		mFootProgress.setVisibility(on && mIsLoading ? VISIBLE : GONE);
		mFootMore.setVisibility(on ? VISIBLE : GONE);
	}

	private void loadMore() {
		if (mMode != Mode.PULL_FROM_END || mIsLoading || !mHasMore || mOnLoadMoreListener == null) {
			return;
		}
		setIsLoading(true);
		mOnLoadMoreListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (mAutoLoadOnBottom && !mFootFailed && hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}
}
