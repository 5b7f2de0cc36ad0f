/*
 * Shows a list of image URLs in a swipeable full-screen pager, opening at a chosen image and
 * showing a "current/total" counter. The launching intent must carry a bundle under "bundle" with
 * the "urls" list. The start page is the position of "default_url" in that list when that key is
 * given, or else the "index" int.
 */
package com.dorsaza.sns.activity.movie;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.widget.galleryviewpager.BasePagerAdapter;
import com.dorsaza.sns.widget.galleryviewpager.GalleryViewPager;
import com.dorsaza.sns.widget.galleryviewpager.UrlPagerAdapter;

import java.util.List;

/**
 * ImageView详情
 */
public class ImageGalleryViewPagerActivity extends BaseActivity {

    private GalleryViewPager mViewPager;
    private int index = 0;
    private TextView tvIndex;
    private List<String> urlsList;
    private String default_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegallery);
        findView();
        setListener();
        initInstance();
    }

    private void findView() {
        tvIndex = (TextView) findViewById(R.id.tvIndex);
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
    }

    private void setListener() {
        findViewById(R.id.btnBottomBack).setOnClickListener(this);
    }

    private void initInstance() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        urlsList = bundle.getStringArrayList("urls");
        default_url = bundle.getString("default_url");
        if (default_url != null) {
            // When default_url is given but is not in the list, index stays at its initial 0, so
            // the first image opens.
            for (int i = 0; i < urlsList.size(); i++) {
                if (urlsList.get(i).equals(default_url)) {
                    index = i;
                    break;
                }
            }
        } else {
            index = bundle.getInt("index");
        }
        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, urlsList);
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // Positions are zero-based, so the third of five images shows "3/5".
                tvIndex.setText((currentPosition + 1) + "/" + urlsList.size());
            }
        });
        // Up to ten pages on each side of the current one are kept loaded, so nearby images stay
        // in memory while swiping.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBottomBack:
                this.finish();
                break;
            default:
                break;
        }
    }
}
