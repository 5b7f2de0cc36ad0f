/*
 * Lets the user choose a hotel search keyword, either by tapping one from the server's keyword
 * groups or by typing one, and returns it to the caller under "KEY_KEYWORD". initView pre-fills
 * the search box from the intent and fetches the groups, and subKeywordList trims each group to
 * eight visible entries. Every exit (tapping a keyword, the forward button, the back arrow and
 * system back) goes through onSelectedKeyword, so the caller always receives RESULT_OK. The back
 * exits send no keyword.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.adapter.hotel.KeywordAdapter;
import com.dorsaza.sns.bean.hotel.Keyword;
import com.dorsaza.sns.callback.OnViewClickListener;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>酒店关键字搜索界面</b>
 */
public class HotelKeywordActivity extends AppActivity {

    private EditText edtSearch;
    private ListView lvKeywords;

    /**
     * Shared with the adapter; subKeywordList appends to it and then notifies the adapter.
     */
    private List<Keyword> keywords = new ArrayList<>();
    private KeywordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_keyword;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
        showForwardView();
        setForwardText(R.string.tv_search);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String keyword = getIntent().getStringExtra("KEY_KEYWORD");
        edtSearch = getViewById(R.id.edt_search);
        lvKeywords = getViewById(R.id.lv_keywords);

        adapter = new KeywordAdapter(this, keywords);
        lvKeywords.setAdapter(adapter);

        edtSearch.setHint(R.string.hint_keywords);
        if (!TextUtils.isEmpty(keyword)) edtSearch.setText(keyword);

        showProgressDialog();

        // The keyword request sends no parameters.
        doPost("http://www.hotel-app.example/api/app/hotelKeyword.php", new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                if (response.isSuccess()) {
                    List<Keyword> list = response.readList(Keyword.class);
                    subKeywordList(list);

                } else showToastShort(response.getMessage());

                // The dialog is dismissed after both success and failure are handled.
                dismissDialog();
            }
        });

        adapter.setOnKeywordClickListener(new OnViewClickListener<String>() {
            @Override
            public void onViewClick(View v, String keyword, int position) {
                onSelectedKeyword(keyword);
            }
        });
    }

    /**
     * 选择之后，返回给上一级界面
     */
    private void onSelectedKeyword(String keyword) {
        // A null or empty keyword leaves the extra out, so the caller finds no "KEY_KEYWORD" even
        // though the result is RESULT_OK.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(keyword))
            intent.putExtra("KEY_KEYWORD", keyword);
        setResult(RESULT_OK, intent);
        defaultFinish();
    }

    /**
     * 控制关键字列表的长度为8个
     */
    private void subKeywordList(List<Keyword> list) {
        // Example: a group of 11 keywords keeps the first 8 as its list, stores the other 3 as
        // remaining and starts collapsed; a group of 8 or fewer is added as it is. Groups whose
        // list is null or empty are skipped and never shown.
        if (!isEmpty(list)) {
            int shownCount = 8;
            for (Keyword keyword : list) {
                List<String> allList = keyword.getList();

                if (!isEmpty(allList)) {
                    // 拆分出其余的关键字
                    int size = allList.size();
                    if (size > shownCount) {
                        // subList is a view backed by the group's original list.
                        List<String> subKeywords = allList.subList(0, shownCount);
                        List<String> subRemainKeywords = new ArrayList<>();
                        for (int i = shownCount; i < size; i++) {
                            subRemainKeywords.add(allList.get(i));
                        }

                        // 默认收起
                        keyword.setExpand(false);
                        // 当前显示的关键字列表
                        keyword.setList(subKeywords);
                        // 不显示的关键字列表
                        keyword.setRemainKeywords(subRemainKeywords);
                    }

                    keywords.add(keyword);
                }
            }

            // A single notify after the loop redraws every group that was added.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackward(View view) {
        super.onBackward(view);
        // null means no keyword is returned.
        onSelectedKeyword(null);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back also sets RESULT_OK before finishing.
        onSelectedKeyword(null);
    }

    @Override
    public void onForward(View view) {
        super.onForward(view);
        // The typed text is returned as it is; if it is empty, the result carries no keyword.
        String keyword = edtSearch.getText().toString();
        onSelectedKeyword(keyword);
    }

    @Override
    public void onClick(View v) {

    }
}
