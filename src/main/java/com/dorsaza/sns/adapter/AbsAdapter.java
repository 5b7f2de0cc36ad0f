package com.dorsaza.sns.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters that keep their rows in a list handed in by the caller. The list is
 * kept, not copied, so rows added through addDatas land in the caller's list too.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;

	public AbsAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the kept list and redraws. A null list is ignored.
	 */
	public void addDatas(List<T> list) {
		if (list != null) {
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V findView(View convertView, int id) {
		return (V) convertView.findViewById(id);
	}
}
