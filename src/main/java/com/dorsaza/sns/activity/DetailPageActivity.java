/*
 * Shows a film detail screen for the film_id extra. It requests the detail from CMSAPI, parses it
 * into ArticleDetail, and fills the poster, text fields, rating, description and picture grid.
 * onCreate lays out the views, starts the request in initData, then attaches the click listeners
 * in initListener. A failed or empty response shows a retry view whose button repeats the request.
 * baseDetail is set only after a successful parse and is read by the buy button and the picture
 * gallery.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.activity.movie.ImageGalleryViewPagerActivity;
import com.dorsaza.sns.adapter.FilmPicGridViewAdapter;
import com.dorsaza.sns.api.CMSAPI;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.bean.ArticleDetail;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.TimeUtils;
import com.dorsaza.sns.utils.ToastUtil;
import com.dorsaza.sns.widget.BaseTextView;
import com.dorsaza.sns.widget.ExpandableTextView;
import com.dorsaza.sns.widget.RatingbarView;
import com.dorsaza.sns.widget.TwoWayAdapterView;
import com.dorsaza.sns.widget.TwoWayGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 电影详情页
 *
 */
public class DetailPageActivity extends BaseActivity {
    private LinearLayout lpfilmTop;
    private CMSAPI cmsapi;
    private String filmId;
    private ImageButton ibexpand_collapse;
    private ImageView ivPoster;
    private RatingbarView ratingbarView;
    private TextView tvexpandable_text;
    private BaseTextView tvScores;
    private BaseTextView tvDirector;
    private BaseTextView tvMovieName;
    private BaseTextView tvArtist;
    private BaseTextView tvType;
    private BaseTextView tvShowDate;
    private BaseTextView tvShowDuration;
    private ImageView goback;
    private Button ticket_buy_btn;
    private TwoWayGridView gvPic;
    private TextView tvDirectorNameBottom;
    private TextView tvArtistsNameBottom;
    private ExpandableTextView expand_tv;
    private ScrollView scrollView;
    /**
     * Null until a response with a non-zero status is parsed; onClick checks it before opening the
     * session choice screen.
     */
    private ArticleDetail baseDetail;
    private ImageLoader asyncImageLoader;
    private DisplayImageOptions options;
    private ImageView titleLogo;
    private FilmPicGridViewAdapter gridViewAdapter;
    private boolean isTimeout = false;
    private String prevue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailpage_native);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        lpfilmTop = (LinearLayout) findViewById(R.id.filmTop);
        ivPoster = (ImageView) findViewById(R.id.ivPoster);
        goback = (ImageView) findViewById(R.id.goback);
        RelativeLayout.LayoutParams posterParams = (RelativeLayout.LayoutParams) ivPoster.getLayoutParams();
        // Width is the screen width divided by 3.2, and height is 1.3 times that width. For a
        // 1080-pixel screen: 1080 / 3.2 = 337.5, truncated to 337, and 337 * 1.3 = 438.1,
        // truncated to 438.
        posterParams.width = (int) (AppConstant.screenWidth * 1 / 3.2);
        posterParams.height = (int) (posterParams.width * 1.3);
        ivPoster.setLayoutParams(posterParams);
        ratingbarView = (RatingbarView) findViewById(R.id.tvRatingbar);
        tvScores = (BaseTextView) findViewById(R.id.tvScores);
        tvDirector = (BaseTextView) findViewById(R.id.tvDirector);
        tvMovieName = (BaseTextView) findViewById(R.id.tvMovieName);
        tvArtist = (BaseTextView) findViewById(R.id.tvArtist);
        tvType = (BaseTextView) findViewById(R.id.tvType);
        tvShowDate = (BaseTextView) findViewById(R.id.tvShowDate);
        tvShowDuration = (BaseTextView) findViewById(R.id.tvShowDuration);
        ticket_buy_btn = (Button) findViewById(R.id.ticket_buy);
        gvPic = (TwoWayGridView) findViewById(R.id.gvPic);
        tvDirectorNameBottom = (TextView) findViewById(R.id.DirectorNameBottom);
        tvArtistsNameBottom = (TextView) findViewById(R.id.ArtistsNameBottom);
        expand_tv = (ExpandableTextView) findViewById(R.id.expand_tv);
        ibexpand_collapse = (ImageButton) findViewById(R.id.expand_collapse);
        tvexpandable_text = (TextView) findViewById(R.id.expandable_text);
        expand_tv.setImageButton(ibexpand_collapse);
        getLayoutInflater();
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Starts the page at its top.
        scrollView.scrollTo(0, 0);
    }

    private void initData() {
        cmsapi = CMSAPI.getInstance();
        asyncImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_header)
                .showImageForEmptyUri(R.drawable.placeholder_header).showImageOnFail(R.drawable.placeholder_header)
                .build();

        intent = getIntent();
        filmId = intent.getStringExtra("film_id");
        // Without a non-empty film_id no request is made, so the views keep their layout defaults
        // and baseDetail stays null.
        if (!TextUtils.isEmpty(filmId)) {
            getDetailFromServer();
        }

    }

    /**
     * Called from initData and from the retry button. onStart shows the progress UI, and each
     * branch below leads to hideUpdate, either directly or through initPageAdapter.
     */
    private void getDetailFromServer() {
        cmsapi.getDetail(filmId, "film", new RequestListener() {
            @Override
            public void onStart() {
                showUpdate(true);
            }

            @Override
            public void onFailure(String result) {
                findViewById(R.id.viewLoading).setVisibility(View.GONE);
                hideUpdate();
                onNetworkError();
            }

            @Override
            public void onComplete(String result) {
                findViewById(R.id.viewLoading).setVisibility(View.GONE);
                // An empty response is treated like a timeout.
                if (TextUtils.isEmpty(result)) {
                    hideUpdate();
                    onNetworkError();
                } else {
                    analyzeData(false, result);
                }
            }
        });
    }

    private void analyzeData(boolean isFromCache, String result) {
        LogUtil.logd("test", "prevue = " + "==========================");
        if (!TextUtils.isEmpty(result)) {
            // A status of 0 means only the server's info text is shown as a toast and no view is
            // filled; any other status parses the whole body into ArticleDetail.
            if (0 == JSONHelper.getStatus(result)) {
                hideUpdate();
                showToastShort(JSONHelper.getInfo(result));
            } else {
                baseDetail = (ArticleDetail) JsonUtil.getMode(result, ArticleDetail.class);
                System.out.println(result);
                tvMovieName.setText(baseDetail.getData().getTitle());
                tvDirector.setText(baseDetail.getData().getDirector());
                tvArtist.setText(baseDetail.getData().getArtist());
                tvType.setText("类型：" + baseDetail.getData().getSort());
                tvShowDuration.setText("片长：" + baseDetail.getData().getRuntime() + "分钟");
                LogUtil.logd("test", "prevue = " + baseDetail.getData().getTitle());
                // With no score only the text changes, and the rating bar keeps its layout state.
                if (TextUtils.isEmpty(baseDetail.getData().getScores())) {
                    tvScores.setText("暂无评分");
                } else {
                    tvScores.setText(baseDetail.getData().getScores());
                    ratingbarView.setStar(baseDetail.getData().getScores());
                }
                if (!TextUtils.isEmpty(baseDetail.getData().getShow_date())) {
                    // show_date is treated as seconds and multiplied by 1000 before formatting, so
                    // 1500000000 becomes 1500000000000. A non-numeric value makes Long.valueOf
                    // throw NumberFormatException.
                    tvShowDate.setText("上映："
                            + TimeUtils.getDateString(Long.valueOf(baseDetail.getData().getShow_date()) * 1000));
                }
                prevue = baseDetail.getData().getPrevue();

                // The button is disabled unless state is 1. This relies on running after
                // initListener, because setOnClickListener marks a view clickable.
                ticket_buy_btn.setClickable(false);
                if (baseDetail.getData().getState() == 1) {
                    ticket_buy_btn.setClickable(true);
                    ticket_buy_btn.setText("立即选座");
                    ticket_buy_btn.setBackgroundResource(R.drawable.btn_pink);

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                }

                LogUtil.logd("test", "url ===" + baseDetail.getData().getLitpic());
                String imgUrl = baseDetail.getData().getLitpic();
                ivPoster.setScaleType(ImageView.ScaleType.FIT_XY);
                // The litpic value is a path appended to a fixed host.
                asyncImageLoader.displayImage("http://www.film-images.example" + imgUrl, ivPoster);
                expand_tv.setText(baseDetail.getData().getDescription());
                expand_tv.post(new Runnable() { // 这样就能拿到行数

                    @Override
                    public void run() {
                        Log.e("SMI_MOVIE", "getLineCount2:" + tvexpandable_text.getLineCount());
                    }
                });
                initPageAdapter();
            }

        }
    }

    /**
     * Without covers the grid gets neither adapter nor item listener, so itemClickListener can
     * only run once gridViewAdapter exists.
     */
    private void initPageAdapter() {

        tvDirectorNameBottom.setText(baseDetail.getData().getDirector());
        tvArtistsNameBottom.setText(baseDetail.getData().getArtist());
        if (baseDetail.getData().getCovers() != null) {
            gridViewAdapter = new FilmPicGridViewAdapter(this, baseDetail.getData().getCovers());
            gvPic.setAdapter(gridViewAdapter);
            gvPic.setOnItemClickListener(itemClickListener);
        }
        hideUpdate();
    }

    /**
     * 图片
     */
    TwoWayAdapterView.OnItemClickListener itemClickListener = new TwoWayAdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
            // The tapped picture becomes default_url while the full covers list is passed, so the
            // gallery can open at that picture.
            String url = gridViewAdapter.getItem(position);
            openBigPicture(url);
        }
    };

    /**
     * The urls and default_url values travel inside a nested Bundle under the "bundle" extra, and
     * the gallery is started with FLAG_ACTIVITY_NEW_TASK.
     */
    public void openBigPicture(String url) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", baseDetail.getData().getCovers());
        bundle.putString("default_url", url);
        Intent intent = new Intent(this, ImageGalleryViewPagerActivity.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Each failure sets a new click listener on btnRefresh, replacing the previous one, so
     * repeated failures leave a single retry action. The retry hides the view before requesting
     * again.
     */
    private void onNetworkError() {
        isTimeout = true;
        findViewById(R.id.viewOutTime).setVisibility(View.VISIBLE);
        Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.viewOutTime).setVisibility(View.GONE);
                getDetailFromServer();
            }
        });
    }

    private void initListener() {
        ticket_buy_btn.setOnClickListener(this);
        goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ticket_buy:
            // setOnClickListener in initListener makes the button clickable before any response
            // arrives, so this null check covers taps made before a detail is parsed.
            if (baseDetail == null) {
                ToastUtil.getInstance(this).show("请求参数异常");
                return;
            } else {
                intent = new Intent(this, FilmSessionChooseActivity.class);
                intent.putExtra("title", baseDetail.getData().getTitle());
                intent.putExtra("film_id", "" + filmId);
                startActivity(intent);
            }
            break;
            case R.id.goback:
                finish();
                break;

        default:
            break;
        }
    }

}
