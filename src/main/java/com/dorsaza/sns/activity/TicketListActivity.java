package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.RatingbarView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购票：当前城市正在上映的电影列表（主界面的第二个标签）
 */
public class TicketListActivity extends BaseActivity {
	private static final int PAGE_SIZE = 10;
	/** 8016 的 type：1 电影 */
	private static final int TYPE_FILM = 1;
	private static final String IMG_HOST = "http://www.film-images.example";

	private TextView tvTitleName;
	private ListView lvFilm;
	private TextView tvEmpty;

	private final List<JSONObject> films = new ArrayList<JSONObject>();
	private FilmAdapter adapter;
	private TicketAPI ticketAPI;
	private String cityId;
	private int pageIndex = 1;
	private boolean hasMore = true;
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketlist);
		initView();
		ticketAPI = TicketAPI.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 城市在别处被修改后重新加载
		String city = SPUtil.get(this, "city_id", WholeData.currentCityID);
		if (films.isEmpty() || !TextUtils.equals(city, cityId)) {
			cityId = city;
			reload();
		}
	}

	private void initView() {
		tvTitleName = (TextView) findViewById(R.id.titleText);
		tvTitleName.setText(SPUtil.get(this, "city_name", "") + "电影");
		findViewById(R.id.back_layout).setVisibility(View.GONE);
		lvFilm = (ListView) findViewById(R.id.listview1);
		tvEmpty = (TextView) findViewById(R.id.tvShpwEmpty);
		tvEmpty.setOnClickListener(this);
		adapter = new FilmAdapter();
		lvFilm.setAdapter(adapter);
		lvFilm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(adapter.getItem(position));
			}
		});
		lvFilm.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& hasMore && !loading) {
					loadData();
				}
			}
		});
	}

	private void reload() {
		tvTitleName.setText(SPUtil.get(this, "city_name", "") + "电影");
		pageIndex = 1;
		hasMore = true;
		films.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	private void loadData() {
		loading = true;
		ticketAPI.getFilmListWill(cityId, 0, TYPE_FILM, PAGE_SIZE, pageIndex, filmListener);
	}

	private RequestListener filmListener = new RequestListener() {
		@Override
		public void onStart() {
			if (pageIndex == 1) {
				showUpdate(true);
			}
		}

		@Override
		public void onComplete(String content) {
			hideUpdate();
			loading = false;
			if (TextUtils.isEmpty(content) || JSONHelper.getStatus(content) != 1) {
				hasMore = false;
				showEmpty(TextUtils.isEmpty(content) ? getString(R.string.msg_network_timeout) : getString(R.string.d_no_film));
				return;
			}
			JSONArray list = null;
			try {
				list = new JSONObject(content).optJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			int count = list == null ? 0 : list.length();
			for (int i = 0; i < count; i++) {
				JSONObject film = list.optJSONObject(i);
				if (film != null) {
					films.add(film);
				}
			}
			hasMore = count >= PAGE_SIZE;
			pageIndex++;
			adapter.notifyDataSetChanged();
			showEmpty(getString(R.string.d_no_film));
		}

		@Override
		public void onFailure(String error) {
			hideUpdate();
			loading = false;
			hasMore = false;
			showEmpty(getString(R.string.msg_network_timeout));
		}
	};

	/** 列表为空时显示提示（点击重试） */
	private void showEmpty(String tip) {
		if (films.isEmpty()) {
			tvEmpty.setText(tip);
			tvEmpty.setVisibility(View.VISIBLE);
			lvFilm.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.GONE);
			lvFilm.setVisibility(View.VISIBLE);
		}
	}

	private void openDetail(JSONObject film) {
		intent = new Intent(this, DetailPageActivity.class);
		intent.putExtra("film_id", film.optString("aid"));
		startActivity(intent);
	}

	private void openSession(JSONObject film) {
		intent = new Intent(this, FilmSessionChooseActivity.class);
		intent.putExtra("title", film.optString("title"));
		intent.putExtra("film_id", film.optString("aid"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvShpwEmpty:
			reload();
			break;
		case R.id.tvOnline:
			JSONObject film = (JSONObject) v.getTag();
			if (film.optInt("state") == 1) {
				openSession(film);
			} else {
				openDetail(film);
			}
			break;
		}
	}

	private class FilmAdapter extends AbsAdapter<JSONObject> {
		FilmAdapter() {
			super(TicketListActivity.this, films);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TicketListActivity.this).inflate(
						R.layout.listview_item_ticketlist, parent, false);
			}
			JSONObject film = getItem(position);
			ImageView ivTicket = (ImageView) convertView.findViewById(R.id.ivTicket);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			RatingbarView ra = (RatingbarView) convertView.findViewById(R.id.ra);
			TextView tvScores = (TextView) convertView.findViewById(R.id.tvScores);
			TextView tvStarring = (TextView) convertView.findViewById(R.id.tvStarring);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			TextView tvOnline = (TextView) convertView.findViewById(R.id.tvOnline);

			String litpic = film.optString("litpic");
			if (!TextUtils.isEmpty(litpic) && !litpic.startsWith("http")) {
				litpic = IMG_HOST + litpic;
			}
			ImgLoader.showImg(litpic, ivTicket);
			tvTitle.setText(film.optString("title"));
			String scores = film.optString("scores");
			// scores 为空表示暂无评分
			if (TextUtils.isEmpty(scores)) {
				ra.setVisibility(View.INVISIBLE);
				tvScores.setText("暂无评分");
			} else {
				ra.setVisibility(View.VISIBLE);
				ra.setStar(scores);
				tvScores.setText(scores);
			}
			tvStarring.setText("主演：" + film.optString("artist"));
			tvContent.setText(film.optString("description"));
			// state 1：可购票，否则只能看详情
			tvOnline.setText(film.optInt("state") == 1 ? "购票" : "预告");
			tvOnline.setTag(film);
			tvOnline.setOnClickListener(TicketListActivity.this);
			return convertView;
		}
	}
}
