// Stand-in for the WeChat SDK's BaseResp (old package names; a payment service, not served): the answer of
// the WeChat app, carried in an intent's extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public static final String KEY_TYPE = "wx.resp.type";
	static final String KEY_ERR_CODE = "wx.resp.errCode";
	static final String KEY_ERR_STR = "wx.resp.errStr";
	static final String KEY_TRANSACTION = "wx.resp.transaction";

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_ERR_STR, errStr);
		bundle.putString(KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		errStr = bundle.getString(KEY_ERR_STR);
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
