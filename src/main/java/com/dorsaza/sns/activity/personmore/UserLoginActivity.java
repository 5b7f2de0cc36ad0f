/*
 * Login screen with two modes, SMS code and account/password, shown as two pages of a pager that a
 * radio group switches. The selected tab sets isSMSLogin, and loginTo reads it to choose which
 * fields to check and which UserAPI call and listener to use. On status 1, both login listeners
 * copy the response's data fields into the app-wide LoginToken and into SPUtil storage. They then
 * route by the caller's "from" extra. The get-code button starts a one-second countdown on a
 * shared Timer while requesting a code, and onDestroy cancels that timer. Register and
 * find-password screens are started for a result, and an OK result from either one closes this
 * screen with OK.
 */
package com.dorsaza.sns.activity.personmore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.ActivitiesDetailActivity;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.StringUtils;
import com.dorsaza.sns.widget.NoScrollViewPager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录activity（包括快速验证和会员登录）
 *
 */
public class UserLoginActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    private Button btnBack;
    private Button btnCancel;
    private TextView tvTitleName;
    private Button btnLogin;
    private TextView btnRegister;
    private TextView btnFindPassword;
    private View backLayout;
    /**
     * One Timer serves the activity's whole life. Each code request schedules a new task on it,
     * and onDestroy cancels it.
     */
    private Timer timer = new Timer();// 定时器
    /**
     * Read from the "from" extra, and -1 when absent. It picks the header in initView and the
     * route taken after a successful login.
     */
    private int from;
    private UserAPI userAPI;
    private RelativeLayout rlBottom;
    /**
     * Seconds left in the code countdown. It is reset to 60 per request and decremented on every
     * tick.
     */
    private int count;
    private TimerTask task;
    private Button btn_getAuthcode;
    private RadioButton login_by_sms, login_by_account;
    private RadioGroup rg_group;
    private NoScrollViewPager login_viewpager;
    /**
     * Pager page mirrored from the radio selection: 0 is the SMS page, 1 the account page.
     */
    private int mCurrentTab;
    private boolean isSMSLogin;
    /**
     * The SMS and account field references stay null until the adapter instantiates their page,
     * and they are reassigned each time it does.
     */
    private EditText sms_phone_num;
    private TextView etPhoneNumber;
    private EditText sms_auth_code;
    private TextView etPassword;
    /**
     * Passed on to MyOrderDetailActivity when from is 4.
     */
    private String order_no;

    /**
     * Page address received under extra_url. After login it is reopened with the auth value when
     * from is from_h5.
     */
    private String h5url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        // Stored in the inherited intent field, which onClick later reuses for the register and
        // find-password screens.
        intent = getIntent();
        from = intent.getIntExtra("from", -1);
        order_no = intent.getStringExtra("order_no");
        h5url = intent.getStringExtra(extra_url);
        // The extras must be read first because initView branches on from. initListener's radio
        // check then fires onCheckedChanged before userAPI is set, which is harmless because no
        // request is made until a click.
        initView();
        initListener();
        initData();

    }

    /**
     * "from" value for logins started by a web page. Both login listeners then reopen h5url with
     * the auth value appended.
     */
    public static final int from_h5 = 6;
    public static final String extra_url = "extra_url";

    private void initView() {
        btnBack = (Button) findViewById(R.id.back);
        backLayout = findViewById(R.id.back_layout);
        tvTitleName = (TextView) findViewById(R.id.titleText);
        btnCancel = (Button) findViewById(R.id.rightBut);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnFindPassword = (TextView) findViewById(R.id.btnFindPassword);
        btnRegister = (TextView) findViewById(R.id.btnRegister);
        login_by_sms = (RadioButton) findViewById(R.id.login_by_sms);
        login_by_account = (RadioButton) findViewById(R.id.login_by_account);
        login_viewpager = (NoScrollViewPager) findViewById(R.id.login_viewpager);
        rg_group = (RadioGroup) findViewById(R.id.login_rg_group);

        LogUtil.logd("test", "from========" + from);

        // from 1 shows only the cancel button and hides the bottom area. from 2, 3, 4 and 6 show
        // back and the bottom area with the login title. Any other value, including -1, leaves the
        // layout defaults and the title untouched.
        if (from == 1) {
            btnBack.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setBackgroundResource(R.drawable.btn_x_icon);
            rlBottom.setVisibility(View.INVISIBLE);
            tvTitleName
                    .setText(getString(R.string.vip_verification));
        } else if (from == 2 || from == 3 || from == 4 || from == from_h5) {
            btnBack.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
            tvTitleName.setText(getString(R.string.p_login));
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnFindPassword.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // The adapter builds page views lazily, so the edit fields exist only once their page has
        // been instantiated.
        login_viewpager.setAdapter(new LoginStylePagerAdapter());
        rg_group.setOnCheckedChangeListener(this);
        // Checking the SMS radio here fires onCheckedChanged, so isSMSLogin starts true and page 0
        // is shown.
        rg_group.check(R.id.login_by_sms);
    }

    private void initData() {
        userAPI = UserAPI.getInstance();
    }

    /**
     * 登录
     */
    private void loginTo() {
        // Only the fields of the selected tab are read and sent.
        if (isSMSLogin) {
            String number = sms_phone_num.getText().toString().trim();
            String code = sms_auth_code.getText().toString().trim();
            // A request is sent only when both fields are non-empty. The code's format is not
            // checked here.
            if (checkPhoneAndCode(number, code))
                userAPI.LoginByCode(number, code, codeLoginListener);
        } else {
            String userName = etPhoneNumber.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // The password request goes out only when StringUtils accepts the user name and
            // password.
            if (StringUtils.userNameAndPasswordRight(userName, password, this))
                userAPI.login(userName, password,
                        passwordLoginListener);
        }
    }

    /**
     * The first empty field decides the toast, and the phone is checked before the code. For
     * example, with both empty only the username prompt appears and false is returned.
     */
    private boolean checkPhoneAndCode(String phone, String code) {
        boolean flag = false;
        if (TextUtils.isEmpty(phone))
            showGrayToast(getResources().getString(R.string.t_enter_username), R.drawable.cry);
        else if (TextUtils.isEmpty(code))
            showGrayToast(getResources().getString(R.string.t_enter_auth), R.drawable.cry);
        else flag = true;
        return flag;
    }

    private RequestListener codeLoginListener = new RequestListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(String result) {
            // The response must be JSON. Status 1 means success; any other status shows data.msg.
            if (result.length() > 0) {
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    if (1 == jo.getInt("status")) {// 成功
                        // The shared token is changed in place and set back, so screens that read
                        // SnsApp see the new login. The raw data object is also kept under
                        // "login_feedback".
                        LoginToken mLoginToken = SnsApp.getInstance().getLoginToken();
                        jo = jo.getJSONObject("data");
                        SPUtil.setUserData(UserLoginActivity.this,
                                "login_feedback", jo.toString());

                        // getString throws JSONException when a key is missing. That skips the
                        // remaining fields, the storage writes and the navigation, and the catch
                        // below only prints the trace.
                        mLoginToken.setLoginCode(jo.getString("loginCode"));
                        mLoginToken.setUserAuth(jo.getString("auth"));
                        mLoginToken.setUserId(jo.getString("uid"));
                        mLoginToken.setNickName(jo.getString("name"));
                        mLoginToken.setMobile(jo.getString("mobile"));
                        mLoginToken.setUserEmail(jo.getString("email"));
                        SnsApp.getInstance().setLoginToken(mLoginToken);

                        SPUtil.setUserData(UserLoginActivity.this, "userId", jo.getString("uid"));
                        SPUtil.setUserData(UserLoginActivity.this, "userEmail", jo.getString("email"));
                        SPUtil.setUserData(UserLoginActivity.this, "userAuth", jo.getString("auth"));
                        SPUtil.setUserData(UserLoginActivity.this, "loginCode", jo.getString("loginCode"));
                        SPUtil.setUserData(UserLoginActivity.this, "nickname", jo.getString("name"));
                        SPUtil.setUserData(UserLoginActivity.this, "mobile", jo.getString("mobile"));

                        // from 2 or 3 returns OK to the caller. from 4 opens the order detail for
                        // order_no. from_h5 reopens the page. Any other value stays on this screen
                        // after saving the login.
                        if (from == 2 || from == 3) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (from == 4) {
                            Intent intent = new Intent(UserLoginActivity.this,
                                    MyOrderDetailActivity.class);
                            intent.putExtra("order_no", order_no);
                            // Only this code-login path adds FLAG_ACTIVITY_NEW_TASK; the password
                            // path starts the same screen without it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else if (from == from_h5) {

                            if (!TextUtils.isEmpty(h5url)) {

                                // Joins with "&" when a query already exists, otherwise with "?".
                                // For example, "page?x=1" becomes "page?x=1&auth=T" and "page"
                                // becomes "page?auth=T". This path overwrites the h5url field
                                // itself.
                                h5url = h5url + (h5url.contains("?") ? "&" : "?")
                                        + "auth=" + mLoginToken.getUserAuth();

                                startActivity(new Intent(UserLoginActivity.this,
                                        ActivitiesDetailActivity.class).putExtra("url", h5url));
                            }
                            // Closes even when no URL was given.
                            finish();
                        }
                    } else {
                        // A response without a data object throws here, and the catch below
                        // handles it.
                        showGrayToast(jo.getJSONObject("data").optString("msg"), R.drawable.cry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String result) {
            // Shows the timeout message whatever failure string arrives.
            UserLoginActivity.this.showToast(
                    getString(R.string.msg_network_timeout), false);
            UserLoginActivity.this.dismissDialog();
        }

    };
    private final RequestListener passwordLoginListener = new RequestListener() {

        @Override
        public void onStart() {
            // The progress indicator shown here is hidden first thing in both onFailure and
            // onComplete.
            showUpdate(true);
        }

        @Override
        public void onFailure(String result) {
            hideUpdate();
            // Only the "NetworkTimeout" string shows a message; other failure strings just hide
            // the indicator.
            if ("NetworkTimeout".equals(result)) {
                showToastShort(getString(R.string.network_exception));
            }
        }

        @Override
        public void onComplete(String result) {
            hideUpdate();
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // optInt gives 0 when status is missing, so such a response takes the failure
                    // branch.
                    int status = jo.optInt("status");
                    LogUtil.logd("status", status);
                    if (status == 1) {
                        LoginToken mLoginToken = SnsApp.getInstance().getLoginToken();
                        jo = jo.getJSONObject("data");
                        SPUtil.setUserData(UserLoginActivity.this,
                                "login_feedback", jo.toString());

                        mLoginToken.setLoginCode(jo.getString("loginCode"));
                        mLoginToken.setUserAuth(jo.getString("auth"));
                        mLoginToken.setUserId(jo.getString("uid"));
                        mLoginToken.setNickName(jo.getString("name"));
                        mLoginToken.setMobile(jo.getString("mobile"));
                        mLoginToken.setUserEmail(jo.getString("email"));
                        SnsApp.getInstance().setLoginToken(mLoginToken);

                        SPUtil.setUserData(UserLoginActivity.this, "userId", jo.getString("uid"));
                        SPUtil.setUserData(UserLoginActivity.this, "userEmail", jo.getString("email"));
                        SPUtil.setUserData(UserLoginActivity.this, "userAuth", jo.getString("auth"));
                        SPUtil.setUserData(UserLoginActivity.this, "loginCode", jo.getString("loginCode"));
                        SPUtil.setUserData(UserLoginActivity.this, "nickname", jo.getString("name"));
                        SPUtil.setUserData(UserLoginActivity.this, "mobile", jo.getString("mobile"));
                        if (from == 2 || from == 3) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (from == 4) {
                            Intent intent = new Intent(UserLoginActivity.this,
                                    MyOrderDetailActivity.class);
                            intent.putExtra("order_no", order_no);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else if (from == from_h5) {
                            if (!TextUtils.isEmpty(h5url)) {
                                // Builds the same URL as the code-login path, but inline, leaving
                                // the h5url field unchanged.
                                startActivity(new Intent(UserLoginActivity.this, ActivitiesDetailActivity.class)
                                        .putExtra("url", h5url + (h5url.contains("?") ? "&" : "?") + "auth=" + mLoginToken.getUserAuth()));
                            }
                            finish();
                        }
                    } else {
                        showToastShort(jo.getJSONObject("data").optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 and 101 are the request codes onClick uses for find-password and register. An OK
        // from either one is passed on to this screen's caller, and this screen closes.
        if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 101)) {
            LogUtil.logd("test", "loginActivity被销毁");

            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                intent = new Intent(UserLoginActivity.this,
                        UserRegisterActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.btnLogin:
                loginTo();
                break;
            case R.id.btnFindPassword:
                intent = new Intent(UserLoginActivity.this,
                        FindPasswordActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.back_layout:
            case R.id.back:
                finish();
                break;
            case R.id.getAuthcode:
                // Ticks run at once and then every 1000 ms. Ticks 1 to 60 show 60s down to 1s. On
                // tick 61 count is 0, so the button is restored and the task cancelled.
                count = 60;
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's thread, so the button changes are posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                btn_getAuthcode.setEnabled(false);
                                if (count > 0) {
                                    btn_getAuthcode.setText(getResources().getString(R.string.p_auth_code_sended) + "(" + count + "s)");
                                    btn_getAuthcode.setBackgroundResource(R.drawable.btn_normal_bg);
                                } else {
                                    btn_getAuthcode.setText(getResources().getString(R.string.p_get_again));
                                    btn_getAuthcode.setBackgroundResource(R.drawable.btn_orange_selector);
                                    // Cancelling the task stops only this countdown; the shared
                                    // Timer still accepts the next request's task.
                                    task.cancel();
                                    btn_getAuthcode.setEnabled(true);
                                }
                                count--;
                            }
                        });
                    }
                };
                // The task is built before validation, but it is scheduled only if the number
                // passes.
                String phoneNumber = sms_phone_num.getText().toString()
                        .trim();
                // Needs exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more. A number whose
                // second digit is 4, or one with 10 digits, gets the toast, and no countdown or
                // request follows.
                String telRegex = "[1][3578]\\d{9}";
                if (TextUtils.isEmpty(phoneNumber)
                        || !phoneNumber.matches(telRegex)) {
                    showGrayToast(getResources().getString(R.string.t_enter_right_mobile), R.drawable.cry);
                } else {
                    // The countdown starts when the request is sent, not when the server confirms.
                    // Neither a failure status nor onFailure stops it.
                    timer.schedule(task, 0, 1000);// 定时器
                    userAPI.getAuthCode(phoneNumber, "mobile_login",
                            getcodeListener);
                }
                break;
            case R.id.rightBut:
                finish();
                break;
        }
    }

    private RequestListener getcodeListener = new RequestListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(String result) {
            if (result.length() > 0) {
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    // Status 1 shows the server's info text; any other status shows a fixed
                    // failure message.
                    if (1 == jo.getInt("status")) {// 成功
                        String msg = jo.getString("info");
                        showToastShort(msg);
                    } else {
                        showToastShort(getResources().getString(R.string.p_get_auth_code_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(String result) {
            UserLoginActivity.this.showToast(
                    getString(R.string.msg_network_timeout), false);
            UserLoginActivity.this.dismissDialog();
        }

    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id leaves the mode unchanged but still re-applies the current page.
        switch (checkedId) {
            case R.id.login_by_sms:
                isSMSLogin = true;
                mCurrentTab = 0;
                break;
            case R.id.login_by_account:
                isSMSLogin = false;
                mCurrentTab = 1;
                break;
        }
        // The radio group is the only thing here that changes the page.
        login_viewpager.setCurrentItem(mCurrentTab);
    }

    /**
     * Two fixed pages: 0 is the SMS form and 1 the account form. Every instantiateItem call
     * inflates a fresh view and points the activity's field references at it.
     */
    public class LoginStylePagerAdapter extends PagerAdapter {

        /**
         * Holds only the most recently inflated page, which is also returned as that page's key.
         */
        private View rootView;

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key returned by instantiateItem is the page view itself.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                rootView = View.inflate(UserLoginActivity.this, R.layout.login_pager_sms_item, null);
                sms_phone_num = (EditText) rootView.findViewById(R.id.sms_phone_num);
                sms_auth_code = (EditText) rootView.findViewById(R.id.sms_auth_code);
                btn_getAuthcode = (Button) rootView.findViewById(R.id.getAuthcode);
                btn_getAuthcode.setOnClickListener(UserLoginActivity.this);

            } else {
                rootView = View.inflate(UserLoginActivity.this, R.layout.login_pager_account_item, null);
                etPhoneNumber = (EditText) rootView.findViewById(R.id.etPhoneNumber);
                etPassword = (EditText) rootView.findViewById(R.id.etPassword);
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After removal, the activity's fields keep pointing at the removed views until the
            // page is instantiated again.
            container.removeView((View) object);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops any running countdown, so no later tick touches the views
        // after destroy.
        timer.cancel();
        super.onDestroy();
    }
}
