package com.dorsaza.sns.bean;

/**
 * The reply of using a coupon on an order (ma 18002) or cancelling it (ma 18003): what is left
 * to pay and, for a use, the coupon and the id of its use.
 */
public class CouponReturn {

	private CouponReturnData data;

	public CouponReturnData getData() {
		return data;
	}

	public static class CouponReturnData {
		public BalanceInfo balance_info;
		public CouponBean serial_info;
		public String info_id;
	}

	public static class BalanceInfo {
		public String to_pay;
	}
}
