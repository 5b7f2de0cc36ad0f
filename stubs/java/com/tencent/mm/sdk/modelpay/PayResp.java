// Stand-in for the WeChat SDK's PayResp (old package names; a payment service, not served): the answer to
// a pay request (errCode 0 paid, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return PayReq.TYPE;
	}
}
