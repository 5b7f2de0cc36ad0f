package com.dorsaza.sns.bean;

import java.util.List;

/**
 * The user's coupons (ma 1091), {status, info, data:[...]}, usable ones first.
 */
public class CouponListBean {

	private List<CouponBean> data;

	public List<CouponBean> getData() {
		return data;
	}
}
