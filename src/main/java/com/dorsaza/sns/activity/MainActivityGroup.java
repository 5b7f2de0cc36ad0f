/*
 * Hosts four tab screens inside one container through the local activity manager, with a bottom
 * bar of four tab buttons below it. Tab clicks, NavEvent bus events and new intents all set the
 * index field and then call setCurrentItem. setCurrentItem repaints the bar through setTabIcon and
 * swaps the embedded activity through changeActivity. onCreate has to bind the views and load
 * colors and animations before the first tab switch. It then starts an asynchronous version check
 * whose reply may offer an upgrade screen. The back key must be pressed twice within two seconds
 * to quit the process.
 */
package com.dorsaza.sns.activity;

import android.app.ActivityGroup;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.personmore.AppUpgradeActivity;
import com.dorsaza.sns.activity.personmore.PersonalActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.bean.WholeParamInfo;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.event.NavEvent;
import com.dorsaza.sns.utils.AlertDialogUtil;
import com.dorsaza.sns.utils.BaseUtil;
import com.dorsaza.sns.utils.DialogUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.ToastUtil;
import com.dorsaza.sns.widget.BaseTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/** ActivityGroup作为一个容器，容纳了几个Activity ACTIVITY= (IndexActivity, DiscoverActivity, TicketListActivity, PersonalActivity) 用来处理一些琐碎杂活
 * */
public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {
    /**
     * These values are the cases matched by setCurrentItem and setTabIcon; 0 is also the starting
     * value of index and the fallback when an intent has no "tab" extra.
     */
    private final int PAGEMOVIE = 1;// 购票
    private final int PAGEACTIVITIES = 2;// 发现
    private final int PAGE_INDEX = 0;// 会员
    private final int PAGEMORE = 3;// 我的

    /**
     * Slid away by animationDownHide, which leaves it GONE; a tab click or onResume with a
     * logged-in user makes it visible again.
     */
    private View bottom_bar_rgp;

    private UserAPI userAPI;
    private WholeParamInfo wholeParam;

    private LinearLayout llMovie;
    private LinearLayout llVip;
    private LinearLayout llActivities;
    private LinearLayout llMore;

    private ImageView ivMovie;
    private ImageView ivVip;
    private ImageView ivActivities;
    private ImageView ivMore;

    private BaseTextView tvMovie;
    private BaseTextView tvVip;
    private BaseTextView tvActivities;
    private BaseTextView tvMore;

    private SnsApp app;
    private LayoutInflater inflator;
    private RelativeLayout container;
    /** The Constant extra_home_data. */
    public static final String extra_home_data = "extra_home_data";

    /** The message count. */
    private int count;
    /** The ContentResolver cr. */
    private ContentResolver cr;

    private LoginToken loginToken;

    private ToastUtil toastUtil;

    private Intent intent;

    // 是否在背景更改的过程中
    private boolean isAnimationing;
    private int noread_count;
    // 是否展示了红点
    public static final String SHOWIMAGE = "com.ipiao.show.redpoint";
    public static final String ISSHOWIMAGE = "com.ipiao.isshow.redpoint";
    public static final String HITEPOTION = "com.ipiao.isshow.hidepostion";

    private Animation animationUpShow;
    private Animation animationDownHide;
    private Animation animationDownToUp;

    /**
     * Static, so a listener set through setFinishActivityInterface is shared by every instance of
     * this group, not tied to one.
     */
    private static FinishActivityInterface finishActivityInterface;

    /**
     * Filled only from the version-check reply and read when the user accepts the upgrade dialog;
     * it stays empty if the reply has no "url".
     */
    private String apkUrl = "";
    /**
     * The tab shown now; setTabIcon reads this field rather than any parameter, so callers assign
     * it before calling setCurrentItem.
     */
    private int index = 0;

    private ImageView posterView;
    private String posterUrl;
    private Bitmap posterBitmap;

    private Type typeToken;
    private String errorMsg = "";
    // if first time login
    private boolean firstLogin = true;

    /**
     * Assigned in initInstance; setTabIcon unboxes them into setTextColor, so it must not run
     * before initInstance.
     */
    private Integer tabSelectColor;
    private Integer tabNoSelectColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_group);
        // findview must come first: initInstance sets up bottom_bar_rgp and container, and
        // setCurrentItem paints the views bound here.
        findview();
        initInstance();
        setCurrentItem(index);
        startCheckVersion();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the launching intent here because setIntent is not called; the
        // tab number below comes from the new intent parameter instead, and a missing "tab" extra
        // gives 0, the PAGE_INDEX tab.
        this.intent = getIntent();
        LogUtil.loge("是否已经登录" + app.IsLogin());
        index = intent.getIntExtra("tab", 0);
        setCurrentItem(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from another screen with a logged-in user, this re-applies the tab
        // highlight and refreshes the cached token. It also restores the bar if the hide animation
        // had left it GONE.
        if (app.IsLogin()) {
            setTabIcon();
            loginToken = SnsApp.getInstance().getLoginToken();
            if (bottom_bar_rgp.getVisibility() == View.GONE) {
                bottom_bar_rgp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * EventBus calls a method with this name on the main thread, so the tab switch here may touch
     * views directly.
     */
    public void onEventMainThread(NavEvent event) {
        this.index = event.getIndex();
        setCurrentItem(index);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The first three tabs are ignored while the hide animation runs, that is, between its
        // start and end callbacks. Otherwise they cancel any running animation and force the bar
        // visible before switching. The Discover tab switches even mid-animation and leaves the
        // bar alone.
        switch (v.getId()) {
            case R.id.llVip:// 会员
                MobclickAgent.onEvent(this, "Navigation_2");
                if (!isAnimationing) {
                    bottom_bar_rgp.clearAnimation();
                    bottom_bar_rgp.setVisibility(View.VISIBLE);
                    index = PAGE_INDEX;
                    setCurrentItem(PAGE_INDEX);
                }
                break;
            case R.id.llMovie:// 购票
                // setCurrentItem logs its own lowercase event as well, so each tab click records
                // two analytics events.
                MobclickAgent.onEvent(this, "Navigation_1");
                if (!isAnimationing) {
                    index = PAGEMOVIE;
                    bottom_bar_rgp.clearAnimation();
                    bottom_bar_rgp.setVisibility(View.VISIBLE);
                    setCurrentItem(PAGEMOVIE);
                }
                break;
            case R.id.llMore:// 我的
                MobclickAgent.onEvent(this, "Navigation_4");
                if (!isAnimationing) {
                    index = PAGEMORE;
                    bottom_bar_rgp.clearAnimation();
                    bottom_bar_rgp.setVisibility(View.VISIBLE);
                    setCurrentItem(PAGEMORE);
                }
                break;
            case R.id.llActivities:// 发现
                MobclickAgent.onEvent(this, "Navigation_3");
                index = PAGEACTIVITIES;
                setCurrentItem(PAGEACTIVITIES);
                break;
            default:
                break;
        }
    }

    private void findview() {
        // Besides binding views, this registers the group as click listener for the four tabs,
        // which onClick tells apart by view id.
        container = (RelativeLayout) findViewById(R.id.Container);
        bottom_bar_rgp = findViewById(R.id.bottom_bar_rgp);
        llMovie = (LinearLayout) findViewById(R.id.llMovie);
        llVip = (LinearLayout) findViewById(R.id.llVip);
        llActivities = (LinearLayout) findViewById(R.id.llActivities);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        ivMovie = (ImageView) findViewById(R.id.ivMovie);
        ivVip = (ImageView) findViewById(R.id.ivVip);
        ivActivities = (ImageView) findViewById(R.id.ivActivities);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        tvMovie = (BaseTextView) findViewById(R.id.tvMovie);
        tvVip = (BaseTextView) findViewById(R.id.tvVip);
        tvActivities = (BaseTextView) findViewById(R.id.tvActivities);
        tvMore = (BaseTextView) findViewById(R.id.tvMore);
        llMovie.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llActivities.setOnClickListener(this);
        llMore.setOnClickListener(this);

    }

    private void initInstance() {
        BaseUtil.LogI("initInstance");
        // 展示是否别的设头登录
        showDialog();
        cr = getContentResolver();
        userAPI = UserAPI.getInstance();
        toastUtil = new ToastUtil(MainActivityGroup.this);
        app = SnsApp.getInstance();
        inflator = LayoutInflater.from(this);
        wholeParam = app.getWholeParamInfo();

        // 计算底部高度
        AppConstant.group_bottom_height = getResources().getDimensionPixelSize(R.dimen.group_tab_height)
                + (int) (3 * AppConstant.density);
        // group_bottom_height above is the tab height plus three pixels scaled by density, e.g. 6
        // extra pixels at density 2.0; both values feed the container height computed after the
        // delay below.
        AppConstant.title_height = getResources().getDimensionPixelSize(R.dimen.title_height);

        tabSelectColor = getResources().getColor(R.color.top_blue);
        tabNoSelectColor = getResources().getColor(R.color.tab_nochoose_color);

        animationUpShow = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        bottom_bar_rgp.setFocusable(false);
        // On completion the bar is left visible with no animation attached, so a later visibility
        // change is not overridden by the finished animation.
        animationUpShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom_bar_rgp.clearAnimation();
                bottom_bar_rgp.setVisibility(View.VISIBLE);
            }
        });
        animationDownHide = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        // isAnimationing is true only for the duration of this hide animation, and onClick reads
        // it to block tab switches that would fight the slide.
        animationDownHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimationing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom_bar_rgp.clearAnimation();
                bottom_bar_rgp.setVisibility(View.GONE);
                isAnimationing = false;
            }
        });

        // getHeight() returns 0 until the container has been laid out, so the read is deferred 300
        // ms after onCreate. For example, 1800 minus a 150 bar minus a 120 title leaves 1530 for
        // content.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                AppConstant.group_container_height = container.getHeight() - AppConstant.group_bottom_height
                        - AppConstant.title_height;

            }
        }, 300);

    }

    /** 选择当前的组 */
    private void setCurrentItem(int index) {
        // Repaints from the index field, not from the parameter, which shadows it.
        setTabIcon();
        // An index outside 0..3 only repaints the bar and leaves the current embedded activity in
        // place.
        switch (index) {
            case PAGE_INDEX:// 会员
                MobclickAgent.onEvent(this, "navigation_1");
                // The module strings are the ids the local activity manager files each embedded
                // activity under; changeActivity compares them to the current id.
                changeActivity("Module3", IndexActivity.class);
                break;
            case PAGEMOVIE:// 购票
                MobclickAgent.onEvent(this, "navigation_3");
                changeActivity("Module2", TicketListActivity.class);
                break;
            case PAGEACTIVITIES:// 发现
                MobclickAgent.onEvent(this, "navigation_2");
                changeActivity("Module1", DiscoverActivity.class);
                break;
            case PAGEMORE:// 我的
                MobclickAgent.onEvent(this, "navigation_4");
                changeActivity("Module5", PersonalActivity.class);
                break;

            default:
                break;
        }
    }

    private void setTabIcon() {
        switch (index) {
            case PAGE_INDEX:// 会员
                ivMovie.setImageResource(R.drawable.tc_tabhome);
                ivActivities.setImageResource(R.drawable.tc_tabfriends);
                ivVip.setImageResource(R.drawable.tc_tabtimeed);
                ivMore.setImageResource(R.drawable.tc_tabclassification);
                tvMovie.setTextColor(tabNoSelectColor);
                tvVip.setTextColor(tabSelectColor);
                tvActivities.setTextColor(tabNoSelectColor);
                tvMore.setTextColor(tabNoSelectColor);
                break;
            case PAGEMOVIE:// 购票
                ivMovie.setImageResource(R.drawable.tc_tabhomeed);
                ivActivities.setImageResource(R.drawable.tc_tabfriends);
                ivVip.setImageResource(R.drawable.tc_tabptime);
                ivMore.setImageResource(R.drawable.tc_tabclassification);
                tvMovie.setTextColor(tabSelectColor);
                tvActivities.setTextColor(tabNoSelectColor);
                tvVip.setTextColor(tabNoSelectColor);
                tvMore.setTextColor(tabNoSelectColor);
                break;

            case PAGEACTIVITIES:// 发现
                ivMovie.setImageResource(R.drawable.tc_tabhome);
                ivActivities.setImageResource(R.drawable.tc_tabfriendsed);
                ivVip.setImageResource(R.drawable.tc_tabptime);
                ivMore.setImageResource(R.drawable.tc_tabclassification);
                tvMovie.setTextColor(tabNoSelectColor);
                tvActivities.setTextColor(tabSelectColor);
                tvVip.setTextColor(tabNoSelectColor);
                tvMore.setTextColor(tabNoSelectColor);
                break;

            case PAGEMORE:// 我的
                ivMovie.setImageResource(R.drawable.tc_tabhome);
                ivActivities.setImageResource(R.drawable.tc_tabfriends);
                ivVip.setImageResource(R.drawable.tc_tabptime);
                ivMore.setImageResource(R.drawable.tc_tabclassificationed);
                tvMovie.setTextColor(tabNoSelectColor);
                tvVip.setTextColor(tabNoSelectColor);
                tvActivities.setTextColor(tabNoSelectColor);
                tvMore.setTextColor(tabSelectColor);
                break;

            default:
                break;
        }
    }

    /** 内部Container切换Activity */
    private void changeActivity(String moduleId, Class<?> activityClass) {
        // Tapping the tab that is already current does nothing, so its screen is not rebuilt.
        if (!moduleId.equals(getLocalActivityManager().getCurrentId())) {
            // Only one screen's decor view may sit in the container at a time, so the old one is
            // removed before the new one is added.
            container.removeAllViews();
            Intent intent = new Intent(MainActivityGroup.this, activityClass);
            // 为了在组中能够弹出Activity需要这样
            Window window = getLocalActivityManager().startActivity(moduleId, intent);
            // The embedded activity's whole window view fills the container; the group's own
            // window keeps the bottom bar outside it.
            container.addView(window.getDecorView(), RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
        }
    }

    private long exitTime = 0;

    /** 为了让自Activity处理Menu示意 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The group owns the key events, so the menu key is passed on to the embedded activity for
        // its own options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            getLocalActivityManager().getCurrentActivity().openOptionsMenu();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitTime starts at 0, so the first press always shows the toast and stamps the time.
            // A press at t plus 1500 ms then quits, while one at t plus 2500 ms only shows the
            // toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.getInstance(this).show("再按一次退出软件");
                exitTime = System.currentTimeMillis();
            } else {
                exitTime = 0;
                this.finish();
                System.exit(0);
            }
        }
        // Menu and back are consumed here; other keys go on to the system.
        return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so NavEvents stop reaching a destroyed group.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showDialog() {
        // The dialog's button callback is empty, so pressing it only closes the notice.
        if ("shutDown".equals(getIntent().getStringExtra("shutDown"))) {
            DialogUtil.create(this, getString(R.string.wenxin), getString(R.string._login_again),
                    getString(R.string.Ensure), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Replaces any listener stored before; passing null clears it.
     */
    public static void setFinishActivityInterface(FinishActivityInterface finishActivityInterface) {
        MainActivityGroup.finishActivityInterface = finishActivityInterface;
    }

    public interface FinishActivityInterface {
        void onFinish();
    }

    /** 版本检查 */
    private void startCheckVersion() {
        // The reply arrives later in checkUpdateListener; onStart and onFailure do nothing, so a
        // failed check is silent.
        userAPI.checkOauthVerify("1006", checkUpdateListener);
    }

    RequestListener checkUpdateListener = new RequestListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(String e) {

        }

        @Override
        public void onComplete(String response) {
            // An empty reply is ignored, and any non-zero status skips the dialog.
            if (response.length() > 0) { // 不为空,成功
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 0) {

                        // From here on, the reply's data object is the one read. A missing "code",
                        // or a missing "msg" when the code matches, throws JSONException, which
                        // the catch below only prints.
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject.has("url")) {
                            apkUrl = jsonObject.getString("url");
                        }
                        if (jsonObject.has("msg")) {

                        }
                        int code = jsonObject.getInt("code");
                        // Only codes 1006 and 1003 offer an upgrade; the negative button gets a
                        // null listener, so declining just closes the dialog.
                        if (code == 1006 || code == 1003) {
                            AlertDialogUtil.AlertDialogYesOrNo(MainActivityGroup.this,
                                    jsonObject.getString("msg"), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 版本更新
                                            intent = new Intent(MainActivityGroup.this,
                                                    AppUpgradeActivity.class);
                                            // isEnforce is false here, so the upgrade screen is
                                            // opened as an optional update; apkUrl may still be
                                            // empty if the reply had no "url".
                                            intent.putExtra("url", apkUrl);
                                            intent.putExtra("isEnforce", false);
                                            startActivity(intent);
                                        }
                                    }, null, getString(R.string.upgrade_now), getString(R.string.upgrade_next));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
