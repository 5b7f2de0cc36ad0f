/*
 * Holds one coupon's display text and two flags, all of them read-only.
 */
package com.dorsaza.sns.bean;

/**
 * A coupon of couponList.php, shown by CouponAdapterII.
 */
public class Coupon {

	private String symbol;
	private String total_value;
	private String batch_name;
	private String category_name;
	private String validity_str;
	private int is_used; // 1 used
	private int is_expired; // 1 expired

	public String getSymbol() {
		return symbol;
	}

	public String getTotal_value() {
		return total_value;
	}

	public String getBatch_name() {
		return batch_name;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getValidity_str() {
		return validity_str;
	}

	/**
	 * Compare the flag to 1. Any other value, including the default 0 of a field that was never
	 * set, means not used.
	 */
	public int getIs_used() {
		return is_used;
	}

	public int getIs_expired() {
		return is_expired;
	}
}
