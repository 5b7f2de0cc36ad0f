// Stand-in for the WeChat SDK's BaseResp (old package names; a payment service, not served): the answer of
// the WeChat app, carried in an intent's extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public static final String KEY_TYPE = "wx.resp.type";
	static final String KEY_ERR_CODE = "wx.resp.errCode";

	public int errCode;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
	}
}
