/*
 * Shows Discover entries in a pull-to-refresh list that is driven by an IpiaoPull2Refresh helper,
 * with this activity registered as its listener. Through that listener interface the activity
 * shows a progress dialog before a load, builds the adapter for the loaded items and posts the
 * request. The response is then passed back to the helper through handleResponse. Tapping an entry
 * routes to the entry's url and passes its wap url and title in a bundle.
 */
package com.dorsaza.sns.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.adapter.DiscoveAdapter;
import com.dorsaza.sns.bean.discover.Discover;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.others.IpiaoRouter;
import com.dorsaza.sns.ptr.IpiaoPull2Refresh;
import com.dorsaza.sns.ptr.OnPull2Refresh;

import java.util.List;
import java.util.Map;

public class DiscoverActivity extends AppActivity implements OnPull2Refresh<Discover> {

	private PullToRefreshListView lvActivities;
	private IpiaoPull2Refresh<Discover, ListView> mPull2Refresh;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_discover;
	}

	@Override
	protected void onBindActionBar(ActionBar actionBar) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		lvActivities = getViewById(R.id.lv_activities);
		// The helper wraps the list view and keeps the loaded items, which the click handler later
		// reads back through getList().
		mPull2Refresh = new IpiaoPull2Refresh<>(this, lvActivities);
		mPull2Refresh.setPull2RefreshListener(this);

		lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row before the first item
				int index = position - 1;
				// Position 0 is the header row and gives index -1, so taps on it are ignored;
				// position 1 maps to item 0.
				if (index >= 0) {
					Discover discover = mPull2Refresh.getList().get(index);
					Bundle bundle = new Bundle();
					bundle.putString("url", discover.getUrl_wap());
					bundle.putString("title", discover.getTitle());
					IpiaoRouter.goTo(DiscoverActivity.this, discover.getUrl(), bundle);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPreLoad() {
		showProgressDialog();
	}

	@Override
	public BaseAdapter getAdapter(List<Discover> datas) {
		return new DiscoveAdapter(this, datas);
	}

	@Override
	public void putParams(Map<String, String> params) {
	}

	@Override
	public void doHttpRequest(Map<String, String> params) {
		// Both branches report back to the helper together with the response's has-next flag.
		doPost("http://api.tickets.example/api/app/activityList.php", params, new IpiaoRequestListener() {
			@Override
			public void onFinish(IpiaoResponse response) {
				if (response.isSuccess()) {
					List<Discover> discovers = response.readListFromResult(Discover.class);
					mPull2Refresh.handleResponse(discovers, response.getHasNext());
				} else {
					showToastShort(response.getMessage());
					// On failure the message is shown as a toast and null is handed over instead
					// of items, so the helper still gets an answer for this load.
					mPull2Refresh.handleResponse(null, response.getHasNext());
				}
			}
		});
	}

}
