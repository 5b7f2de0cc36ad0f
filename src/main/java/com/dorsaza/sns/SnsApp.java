/*
 * Starts the app process: onCreate records the static instance, then brings up push, leak
 * watching, screen and device data, the image loader, the map SDK, the crash handler and file
 * logging. initWhole must run before initImageLoader, because the loader reads the low-memory flag
 * that initWhole sets. The object also holds the session's LoginToken, restored lazily from
 * SharedPreferences, and a WholeParamInfo with package and device details. Other methods derive
 * values from the static fields of AppConstant and WholeData that onCreate fills in.
 */
package com.dorsaza.sns;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;
import com.dorsaza.sns.activity.LogoActivity;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.bean.WholeParamInfo;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.constant.Constant;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.crash.CrashHandler;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.utils.DeviceHelper;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class SnsApp extends Application {

    public LoginToken loginToken;
    public WholeParamInfo wholeParamInfo;
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static SnsApp instance;

    private RefWatcher refWatcher;


    private static Dialog mDialog;
    private Typeface unityFont;

    /**
     * Starts true until setUpdate changes it.
     */
    private boolean isUpdate = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned first so that code run later in onCreate can already reach it
        // through getInstance.
        instance = this;
        PushManager.startWork(getApplicationContext(),
                0,
                Constant.BAIDU_PUSH_API_KEY);
        refWatcher = LeakCanary.install(this);
        // initWhole has to come before initImageLoader, which chooses its memory cache from
        // AppConstant.IsLowMemory.
        initWhole();
        initImageLoader(this);
        SDKInitializer.initialize(this);
        CrashHandler.getInstance().init(this);
        // Every XLog entry goes to one file named sns_crash_log.txt under CrashHandler.CRASH_PATH,
        // because this name generator always returns that name.
        XLog.init(LogLevel.VERBOSE,
                new FilePrinter.Builder(CrashHandler.CRASH_PATH)
                        .fileNameGenerator(new ChangelessFileNameGenerator("sns_crash_log.txt")).build());
    }

    public Typeface getTypeface() {
        return unityFont;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
     * context rather than from an Activity.
     */
    public void restartApp() {
        Intent intent = new Intent(this, LogoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    public static SnsApp getInstance() {
        return instance;
    }


    public LoginToken getLoginToken() {
        // The token is built once. The stored fields are copied only when a non-empty userAuth is
        // saved; otherwise an empty token is kept. Either way, preferences written later are not
        // read again while this token exists.
        if (loginToken == null) {
            loginToken = new LoginToken();

            SharedPreferences settings = getSharedPreferences(WholeData.USERDATA,
                    MODE_PRIVATE);
            if (!TextUtils.isEmpty(settings
                    .getString("userAuth", ""))) {

                loginToken.setLoginCode(settings
                        .getString("loginCode", ""));
                loginToken.setUserAuth(settings
                        .getString("userAuth", ""));
                loginToken.setUserId(settings
                        .getString("userId", ""));

                loginToken.setNickName(settings
                        .getString("nickname", ""));
                loginToken.setMobile(settings.getString("mobile",
                        ""));
                loginToken.setLoginType(settings
                        .getString("loginType", ""));

                loginToken.setUserEmail(settings
                        .getString("userEmail", ""));

            }
        }
        return loginToken;
    }

    public WholeParamInfo getWholeParamInfo() {
        if (wholeParamInfo == null) {
            wholeParamInfo = new WholeParamInfo();
        }
        return wholeParamInfo;

    }

    public void setWholeParamInfo(WholeParamInfo wholeParamInfo) {
        this.wholeParamInfo = wholeParamInfo;
    }

    /**
     * Login state comes from the stored userId, not from the loginToken field.
     */
    public boolean IsLogin() {
        return !TextUtils.isEmpty(SPUtil.getUserData(this, "userId", ""));
    }

    /**
     * Leaves a fresh empty token instead of null, so the next getLoginToken returns it without
     * reading the preferences.
     */
    public void clearLoginToken() {
        loginToken = null;
        loginToken = new LoginToken();
    }

    public void setLoginToken(LoginToken loginToken) {
        this.loginToken = loginToken;
    }


    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getOsVersion() {
        return "Android_" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 返回手机品牌以及机型
     */
    public String getModel() {
        return Build.BRAND + "_" + Build.MODEL;

    }

    private void initWhole() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        AppConstant.screenWidth = dm.widthPixels;
        AppConstant.screenHeight = dm.heightPixels;
        AppConstant.screenDensityDpi = dm.densityDpi;
        AppConstant.density = dm.density;
        LogUtil.loge("AppConstant.screenWidth"
                + AppConstant.screenWidth);
        LogUtil.loge("AppConstant.screenWidth"
                + AppConstant.screenHeight);
        // The stored quality defaults to "n" and is forced to "n" whenever auto-on-wifi is enabled
        // and wifi is currently on.
        WholeData.PICTURE_QUALITY = SPUtil.get(this, "picture_quality", "n");
        AppConstant.flowIsWifiAuto = SPUtil.get(this, "flow_wifi_auto", true);
        AppConstant.wifiIsOpen = DeviceHelper.getWifiState(this);
        if (AppConstant.flowIsWifiAuto && AppConstant.wifiIsOpen) {
            WholeData.PICTURE_QUALITY = "n";
        }
        PackageInfo pack = DeviceHelper.getAppPackageInfo(this);
        wholeParamInfo = getWholeParamInfo();
        wholeParamInfo.setPackageName(pack.packageName);
        wholeParamInfo.setVersionCode(pack.versionCode);
        wholeParamInfo.setVersionName(pack.versionName);
        wholeParamInfo.setMacAddress(DeviceHelper.getMacAddress(this));
        wholeParamInfo.setPhoneVersionInt(Build.VERSION.SDK_INT);
        wholeParamInfo.setTotalMem(DeviceHelper.getTotalMemory());
        // A total memory below 200 marks the device as low on memory, which switches the image
        // loader to a weak-reference cache.
        if (wholeParamInfo.getTotalMem() < 200) {
            AppConstant.IsLowMemory = true;
        }
        try {
            ApplicationInfo info = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            wholeParamInfo.setUid(info.uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // IMEI and SIM serial are read only when READ_PHONE_STATE has been granted; otherwise
        // those fields stay unset.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            wholeParamInfo.setIMEI(tm.getDeviceId());
            wholeParamInfo.setSim(tm.getSimSerialNumber());
        }
    }

    public static void initImageLoader(Context context) {
        // On a device flagged low on memory, images are held in a WeakMemoryCache; on others, in a
        // 2 MB LruMemoryCache. Disk cache file names come from the MD5 generator, and queued tasks
        // run newest first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(5)
                .memoryCache(AppConstant.IsLowMemory ? new WeakMemoryCache() : new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(context)))// 自定义缓存路径
                .discCacheSize(50 * 1024 * 1024)
                .discCacheSize(200)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        // The app's own ImgLoader is set up only after the shared ImageLoader has been
        // initialized.
        ImgLoader.initImageLoader();
    }

    public boolean checkNetState() {
        // Also stores the result in AppConstant.CONNECT_OPEN, so other code reading that flag sees
        // the latest check.
        AppConstant.CONNECT_OPEN = DeviceHelper.getNetworkState(this);
        return AppConstant.CONNECT_OPEN;
    }

    public String getFlowPicQuality() {
        // The memory check wins over wifi: with total memory 300 and wifi on, the result is "s".
        // Only devices with 512 or more fall through to "n" on auto wifi, or otherwise to the
        // stored quality.
        if (wholeParamInfo.getTotalMem() < 512) {
            return "s";
        }
        if (AppConstant.flowIsWifiAuto && AppConstant.wifiIsOpen) {
            return "n";
        } else {
            return WholeData.PICTURE_QUALITY;
        }
    }

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }
}
