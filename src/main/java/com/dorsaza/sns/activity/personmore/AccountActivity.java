/*
 * Account security screen built on AppActivity. It supplies the layout and back-title text and
 * wires a single edit-password row. Tapping that row opens EditPasswordActivity, and the backward
 * action finishes the page.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;

/**
 *
 * 账号安全页面
 */
public class AccountActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void onBindActionBar(ActionBar mActionBar) {
        setBackwardText("账号安全");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_edit_pwd).setOnClickListener(this);
    }

    @Override
    public void onBackward(View v) {
        super.onBackward(v);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {
        // Only the edit-password row registers this listener, so other ids never reach this
        // switch.
        switch (v.getId()) {
            case R.id.tv_edit_pwd:
                gotoActivity(EditPasswordActivity.class);
                break;
        }
    }
}
