/*
 * Gives subclasses one place to build their view. onCreateView inflates the layout from
 * getLayoutId, keeps it in contentView and passes it to initView before returning it. getViewById
 * and getBaseActivity are lookups against that view and the holding activity.
 */
package com.dorsaza.sns.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsaza.sns.activity.base.BaseActivity;

/**
 * Base of the fragments: inflates getLayoutId() and hands the view to initView.
 *
 * @param <A> the activity that holds the fragment
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment {

	private View contentView;

	protected abstract int getLayoutId();

	protected abstract void initView(View contentView, @Nullable Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(getLayoutId(), container, false);
		// initView runs after contentView is set, so getViewById already works inside it.
		initView(contentView, savedInstanceState);
		return contentView;
	}

	public <T extends View> T getViewById(int id) {
		// Called before onCreateView has run, this throws a NullPointerException, because
		// contentView is still null.
		return contentView.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public A getBaseActivity() {
		// The cast is unchecked, so a holding activity that is not an A fails only where the
		// result is used, with a ClassCastException.
		return (A) getActivity();
	}
}
