/*
 * Declares an activity whose click handler does nothing and that adds no other behavior.
 */
package com.dorsaza.sns.activity;

import android.view.View;

import com.dorsaza.sns.activity.base.BaseActivity;

/**
 * 版本升级页面
 */
public class AppUpgradeActivity extends BaseActivity{

	@Override
	public void onClick(View v) {
	}

}
