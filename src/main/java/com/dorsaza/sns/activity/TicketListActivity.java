/*
 * Lists the films of the current city ten per page, with pull-up paging and a tap-to-retry tip
 * when the list is empty. onResume reloads whenever the list is empty or the stored city id
 * differs from cityId. reload resets paging and calls loadData, and filmListener appends each
 * page, advances pageIndex and decides whether more pages exist. FilmAdapter draws rows from
 * films, and each row's button carries its film in the tag for onClick. onClick opens session
 * choice for films in state 1 and the detail screen otherwise.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.ArticleDetail.ArticleDetailData;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.PullToRefreshListView;
import com.dorsaza.sns.widget.RatingbarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购票：当前城市正在上映的电影列表（主界面的第二个标签）
 */
public class TicketListActivity extends BaseActivity {
	private static final int PAGE_SIZE = 10;
	/** 8016 的 type：1 电影 */
	private static final int TYPE_FILM = 1;

	private TextView tvTitleName;
	private PullToRefreshListView lvFilm;
	private TextView tvEmpty;

	private final List<ArticleDetailData> films = new ArrayList<ArticleDetailData>();
	private FilmAdapter adapter;
	private TicketAPI ticketAPI;
	private String cityId;
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketlist);
		initView();
		// onResume, which makes the first request, runs after onCreate, so ticketAPI is set before
		// loadData first uses it.
		ticketAPI = TicketAPI.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 城市在别处被修改后重新加载
		String city = SPUtil.get(this, "city_id", WholeData.currentCityID);
		// cityId starts null, so the first resume always loads; switching from one city id to
		// another clears the list and starts again from page 1.
		if (films.isEmpty() || !TextUtils.equals(city, cityId)) {
			cityId = city;
			reload();
		}
	}

	private void initView() {
		tvTitleName = (TextView) findViewById(R.id.titleText);
		tvTitleName.setText(SPUtil.get(this, "city_name", "") + "电影");
		findViewById(R.id.back_layout).setVisibility(View.GONE);
		lvFilm = (PullToRefreshListView) findViewById(R.id.listview1);
		lvFilm.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		lvFilm.setAutoLoadOnBottom(true);
		tvEmpty = (TextView) findViewById(R.id.tvShpwEmpty);
		tvEmpty.setOnClickListener(this);
		adapter = new FilmAdapter();
		lvFilm.setAdapter(adapter);
		lvFilm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list's header
				openDetail(adapter.getItem(position - 1));
			}
		});
		lvFilm.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData();
			}
		});
	}

	private void reload() {
		tvTitleName.setText(SPUtil.get(this, "city_name", "") + "电影");
		// The counter, list and adapter are reset before loadData, so the first reply lands in an
		// empty list and onStart sees page 1.
		pageIndex = 1;
		films.clear();
		adapter.notifyDataSetChanged();
		lvFilm.setHasMore(true);
		lvFilm.setIsLoading(true);
		loadData();
	}

	private void loadData() {
		// pageIndex is the 1-based page to fetch; only a successful reply advances it.
		ticketAPI.getFilmListWill(cityId, 0, TYPE_FILM, PAGE_SIZE, pageIndex, filmListener);
	}

	private RequestListener filmListener = new RequestListener() {
		@Override
		public void onStart() {
			// Only the first page shows the progress dialog; later pages load without it.
			if (pageIndex == 1) {
				showUpdate(true);
			}
		}

		@Override
		public void onComplete(String content) {
			hideUpdate();
			lvFilm.onLoadMoreComplete();
			// Paging stops on an empty reply or a non-1 status; showEmpty shows the tip only if
			// nothing is loaded yet, so a failed later page keeps the films already shown.
			if (TextUtils.isEmpty(content) || JSONHelper.getStatus(content) != 1) {
				lvFilm.setHasMore(false);
				showEmpty(TextUtils.isEmpty(content) ? getString(R.string.msg_network_timeout) : getString(R.string.d_no_film));
				return;
			}
			List<ArticleDetailData> items = JsonUtil.analyzeJSONToObjectData(content, ArticleDetailData.class);
			films.addAll(items);
			// A full page means more may follow: 10 items keeps paging on, 7 items turns it off.
			lvFilm.setHasMore(items.size() >= PAGE_SIZE);
			pageIndex++;
			adapter.notifyDataSetChanged();
			// With an empty first page this shows the no-film tip; with any films loaded it hides
			// the tip and shows the list.
			showEmpty(getString(R.string.d_no_film));
		}

		@Override
		public void onFailure(String error) {
			hideUpdate();
			// pageIndex is not advanced, so the next load asks for the same page again.
			lvFilm.setFootInit(getString(R.string.msg_network_timeout));
			showEmpty(getString(R.string.msg_network_timeout));
		}
	};

	/** 列表为空时显示提示（点击重试） */
	private void showEmpty(String tip) {
		// The films list, not the tip text, decides which view is visible, so the tip never covers
		// loaded films.
		if (films.isEmpty()) {
			tvEmpty.setText(tip);
			tvEmpty.setVisibility(View.VISIBLE);
			lvFilm.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.GONE);
			lvFilm.setVisibility(View.VISIBLE);
		}
	}

	private void openDetail(ArticleDetailData film) {
		// Reuses the intent field from BaseActivity; the film id goes under "film_id".
		intent = new Intent(this, DetailPageActivity.class);
		intent.putExtra("film_id", film.getAid());
		startActivity(intent);
	}

	private void openSession(ArticleDetailData film) {
		intent = new Intent(this, FilmSessionChooseActivity.class);
		intent.putExtra("title", film.getTitle());
		intent.putExtra("film_id", film.getAid());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvShpwEmpty:
			reload();
			break;
		case R.id.tvOnline:
			// getView set the tag to this row's film.
			ArticleDetailData film = (ArticleDetailData) v.getTag();
			if (film.getState() == 1) {
				openSession(film);
			} else {
				openDetail(film);
			}
			break;
		}
	}

	private class FilmAdapter extends AbsAdapter<ArticleDetailData> {
		FilmAdapter() {
			// Hands the activity's films list to AbsAdapter; reload and filmListener change that
			// list and then call notifyDataSetChanged.
			super(TicketListActivity.this, films);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set again for each position, including the
			// rating bar's visibility; otherwise a reused row would keep the previous film's
			// values.
			if (convertView == null) {
				convertView = LayoutInflater.from(TicketListActivity.this).inflate(
						R.layout.listview_item_ticketlist, parent, false);
			}
			ArticleDetailData film = getItem(position);
			ImageView ivTicket = (ImageView) convertView.findViewById(R.id.ivTicket);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			RatingbarView ratingbar = (RatingbarView) convertView.findViewById(R.id.ra);
			TextView tvScores = (TextView) convertView.findViewById(R.id.tvScores);
			TextView tvStarring = (TextView) convertView.findViewById(R.id.tvStarring);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			TextView tvOnline = (TextView) convertView.findViewById(R.id.tvOnline);

			ImgLoader.showImg(film.getLitpic(), ivTicket);
			tvTitle.setText(film.getTitle());
			String scores = film.getScores();
			// scores 为空表示暂无评分
			if (TextUtils.isEmpty(scores)) {
				// INVISIBLE rather than GONE keeps the row layout the same whether or not there is
				// a score.
				ratingbar.setVisibility(View.INVISIBLE);
				tvScores.setText("暂无评分");
			} else {
				ratingbar.setVisibility(View.VISIBLE);
				ratingbar.setStar(scores);
				tvScores.setText(scores);
			}
			tvStarring.setText("主演：" + film.getArtist());
			tvContent.setText(film.getDescription());
			// state 1：可购票，否则只能看详情
			tvOnline.setText(film.getState() == 1 ? "购票" : "预告");
			tvOnline.setTag(film);
			// The activity handles the button, so its onClick can choose between session choice
			// and detail.
			tvOnline.setOnClickListener(TicketListActivity.this);
			return convertView;
		}
	}
}
