package com.dorsaza.sns.bean;

/**
 * The user's summary from mine.php. An empty one is also posted as the event that clears the
 * personal page after logout. All values are text, as TextView.setText(int) would take a number
 * for a resource id.
 */
public class Mine {

	private String face;
	private String rank;
	private String scores;
	private String money;
	private String coupon_count;

	public String getFace() {
		return face;
	}

	public String getRank() {
		return rank;
	}

	public String getScores() {
		return scores;
	}

	public String getMoney() {
		return money;
	}

	public String getCoupon_count() {
		return coupon_count;
	}
}
