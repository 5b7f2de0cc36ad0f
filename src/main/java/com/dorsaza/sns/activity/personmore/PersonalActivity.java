/*
 * Profile home screen showing avatar, name, rank, points, balance and coupon count for the
 * logged-in user. initView wires the clickable entries, registers on the default EventBus, and
 * either fetches the profile with getMine or shows logged-out defaults with reset. onResume later
 * refreshes the name and avatar from loginToken. While logged out, any tap opens UserLoginActivity
 * for a result, and a successful login triggers getMine again. A posted Mine event, which
 * SettingActivity sends on logout, resets the screen to its logged-out values.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.bean.Mine;
import com.dorsaza.sns.event.NavEvent;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.widget.RoundImageView;

import de.greenrobot.event.EventBus;

/**
 * 个人中心
 */
public class PersonalActivity extends AppActivity {

	/**
	 * Request code matched in onActivityResult to refetch the profile after login.
	 */
	private static final int REQ_CODE_LOGIN = 1000;

	private TextView tvScore;
	private TextView tvFavorite;
	private RoundImageView ivFace;
	private TextView tvName;
	private TextView tvRank;
	private TextView tvBalance;
	private TextView tvCoupon;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal;
	}

	@Override
	protected void onBindActionBar(ActionBar bar) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		tvScore = (TextView) getViewById(R.id.tv_score);
		tvFavorite = (TextView) getViewById(R.id.tv_favorite);
		ivFace = (RoundImageView) getViewById(R.id.iv_face);
		tvName = (TextView) getViewById(R.id.tv_name);
		tvRank = (TextView) getViewById(R.id.tv_rank);
		tvBalance = (TextView) getViewById(R.id.tv_balance);
		tvCoupon = (TextView) getViewById(R.id.tv_coupon);
		getViewById(R.id.tv_wallet).setOnClickListener(this);
		getViewById(R.id.iv_scan).setOnClickListener(this);
		getViewById(R.id.iv_message).setOnClickListener(this);
		getViewById(R.id.tv_order).setOnClickListener(this);
		getViewById(R.id.tv_club_card).setOnClickListener(this);
		getViewById(R.id.tv_setting).setOnClickListener(this);
		getViewById(R.id.tv_freeback).setOnClickListener(this);
		getViewById(R.id.ll_score).setOnClickListener(this);
		getViewById(R.id.ll_coupon).setOnClickListener(this);
		tvName.setOnClickListener(this);

		EventBus.getDefault().register(this);

		if (isLogon()) {
			getMine();
		} else {
			reset();
		}
	}

	private void getMine() {
		showProgressDialog();
		// The progress dialog opened above is dismissed at the end of onFinish on both the success
		// and failure paths.
		doPost("https://www.ticketapp.example/api/app/mine.php",
				new IpiaoRequestListener() {

					@Override
					public void onFinish(IpiaoResponse response) {
						if (response.isSuccess()) {
							Mine bean = response.readObject(Mine.class);
							if (bean != null) {
								// Stores the avatar in loginToken so onResume can show it without
								// another request.
								loginToken.setFace(bean.getFace());
							}
							// A success that yields no readable Mine goes through displayMine's
							// null branch and resets the screen.
							displayMine(bean);
						} else {
							// An unsigned response shows no toast; other failures show the server
							// message.
							if (!response.isUnSign()) {
								showToastShort(response.getMessage());
							}
						}
						dismissDialog();
					}
				});
	}

	private void displayMine(Mine bean) {
		if (bean == null) {
			reset();
			return;
		}
		// An empty face keeps the image already shown; the name is not set here but in onResume.
		if (!TextUtils.isEmpty(bean.getFace())) {
			ImgLoader.showImg(bean.getFace(), ivFace);
		}
		tvRank.setText(bean.getRank());
		tvScore.setText(bean.getScores());
		tvBalance.setText(bean.getMoney());
		tvCoupon.setText(bean.getCoupon_count());
	}

	private void reset() {
		tvName.setText("登录");
		tvRank.setText("");
		tvScore.setText("0");
		tvBalance.setText("0.00");
		tvCoupon.setText("0");
		ivFace.setImageResource(R.drawable.mine_face);
	}

	private void toLogin() {
		Bundle bundle = new Bundle();
		// Passes from=2 to the login screen; its result comes back under REQ_CODE_LOGIN.
		bundle.putInt("from", 2);
		gotoActivityForResult(UserLoginActivity.class, bundle, REQ_CODE_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_LOGIN:
				getMine();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		// While logged out, every click goes to login instead of its own target.
		if (!isLogon()) {
			toLogin();
			return;
		}

		// tv_wallet, iv_scan, iv_message, tv_club_card and ll_score have listeners but no case, so
		// tapping them while logged in does nothing.
		switch (v.getId()) {

		case R.id.tv_name:
			if (TextUtils.isEmpty(loginToken.getUserAuth())) {

				gotoActivity(UserLoginActivity.class);
			}

			break;

		case R.id.ll_coupon:
			gotoActivity(CouponActivity.class);
			break;

		case R.id.tv_order:
			gotoActivity(OrderActivity.class);
			break;

		case R.id.tv_setting:
			gotoActivity(SettingActivity.class);
			break;

		case R.id.tv_freeback:
			gotoActivity(FeedbackActivity.class);
			break;

		}
	}

	@Override
	public void onBackward(View v) {
		super.onBackward(v);
		EventBus.getDefault().post(new NavEvent(0));
	}

	public void onEventMainThread(Mine mine) {
		reset();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on each return to the screen, so a name or avatar changed elsewhere shows up
			// without refetching the profile.
			if (isLogon()) {
				if (!TextUtils.isEmpty(loginToken.getNickName())) {

					tvName.setText(loginToken.getNickName());
				}
				if (TextUtils.isEmpty(loginToken.getFace())) {
					ivFace.setImageResource(R.drawable.mine_face);
				} else {
					ImgLoader.showImg(loginToken.getFace(), ivFace);
				}

			} else {
				reset();
			}
		} catch (Exception e) {
		}

	}

}
