/*
 * An activity whose click handler does nothing.
 */
package com.dorsaza.sns.activity;

import android.view.View;

import com.dorsaza.sns.activity.base.BaseActivity;

public class NewLoginListActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
	}
}
