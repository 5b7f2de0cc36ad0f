/*
 * Splash screen: it shows a logo, fades the whole view in over 1.5 seconds, then copies the saved
 * login fields into the app's shared LoginToken and opens the next screen, finishing itself. The
 * next screen depends on the "isguided" preference, which IndexActivity sets to true, so the guide
 * pages appear until the home screen has been opened once.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.bean.home.HomeData;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.utils.SPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class LogoActivity extends BaseActivity {

	private View view;
	private ImageView ivLogo;
	private final Integer[] logo = { R.drawable.logo4, R.drawable.logo4, R.drawable.logo4 };
	private String posterUrl;
	private SharedPreferences settings;
	private HomeData homeData;
	private DisplayImageOptions options;
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = View.inflate(this, R.layout.logo_view, null);
		setContentView(view);
		ivLogo = (ImageView) view.findViewById(R.id.ivLogo);

		// nextInt(3) yields an index from 0 to 2, one per entry of logo.
		ivLogo.setImageResource(logo[new Random().nextInt(3)]);

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		animationTo();

	}

	private void animationTo() {
		AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1.0f);
		fadeIn.setDuration(1500);
		view.startAnimation(fadeIn);
		// Navigation waits for the fade-in to end, so the splash is visible for the full 1500 ms.
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				login();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void messageHandler(Message msg) {
	}

	public void login() {
		readUserData();
		// With "isguided" unset or false the guide pages open; otherwise MainActivityGroup opens
		// with homeData as an extra.
		if (SPUtil.get(this, "isguided", false) == false) {
			intent = new Intent(this, LogoNewGuidelinesPage.class);
			startActivity(intent);
			finish();
		} else {
			intent = new Intent(this, MainActivityGroup.class);
			intent.putExtra("extra_home_data", homeData);
			startActivity(intent);
			finish();
		}
	}

	private void readUserData() {
		settings = getSharedPreferences(WholeData.USERDATA, MODE_PRIVATE);
		LoginToken loginToken = SnsApp.getInstance().getLoginToken();
		// Each missing key becomes an empty string, so a user who never logged in gets a token of
		// empty fields.
		loginToken.setLoginCode(settings.getString("loginCode", ""));
		loginToken.setUserAuth(settings.getString("userAuth", ""));
		loginToken.setUserId(settings.getString("userId", ""));
		loginToken.setNickName(settings.getString("nickname", ""));
		loginToken.setMobile(settings.getString("mobile", ""));
		loginToken.setLoginType(settings.getString("loginType", ""));
		loginToken.setUserEmail(settings.getString("userEmail", ""));
		SnsApp.getInstance().setLoginToken(loginToken);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		view = null;
		super.onDestroy();

	}

}
