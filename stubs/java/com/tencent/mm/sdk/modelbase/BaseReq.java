// Stand-in for the WeChat SDK's BaseReq (old package names; a payment service, not served): a request to
// the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
