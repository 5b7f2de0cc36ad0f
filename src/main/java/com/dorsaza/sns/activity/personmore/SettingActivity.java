/*
 * Settings menu that opens the user info, AccountActivity and about screens, and logs the user out
 * after confirmation. The logout path clears cookies, shared preferences, the stored login and the
 * app's login token. It then posts an empty Mine on the default EventBus so PersonalActivity
 * resets its profile display, and finally closes this screen.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.bean.Mine;
import com.dorsaza.sns.utils.DialogUtil;
import com.dorsaza.sns.utils.UserUtil;
import com.dorsaza.sns.utils.Util;

import de.greenrobot.event.EventBus;

/**
 * 个人中心设置
 */
public class SettingActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onBindActionBar(ActionBar bar) {
        setBackwardText("设置");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        findViewById(R.id.tv_account).setOnClickListener(this);
        findViewById(R.id.tv_address).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    public void onBackward(View v) {
        super.onBackward(v);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {

        // tv_address and tv_setting have listeners but no case here, so tapping them does nothing.
        switch (v.getId()) {

            case R.id.tv_account:
                gotoActivity(UserInfoActivity.class);
                break;
            case R.id.tv_save:
                gotoActivity(AccountActivity.class);
                break;
            case R.id.tv_about:
                gotoActivity(AboutXingMeiActivity.class);
                break;
            case R.id.btn_exit:

                DialogUtil.create(SettingActivity.this,
                        getString(R.string.prompt),
                        getString(R.string.p_determine_exit),
                        getString(R.string.Cancel),
                        getString(R.string.Ensure), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button logs out; any other button leaves the
                                // login state as it is.
                                if (which == DialogUtil.BUTTON_ENSURE) {
                                    // Login state is cleared before the event is posted, so
                                    // listeners reacting to it, and PersonalActivity's isLogon
                                    // check in onResume, already see the user as logged out.
                                    Util.clearCookies(SettingActivity.this);
                                    UserUtil.clearSharedPreference();
                                    UserUtil.clearLogin(SettingActivity.this);
                                    app.clearLoginToken();
                                    EventBus.getDefault().post(new Mine());
                                    defaultFinish();
                                }

                            }
                        });

                break;

        }

    }

}
