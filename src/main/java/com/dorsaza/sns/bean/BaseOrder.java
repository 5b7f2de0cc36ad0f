/*
 * Holds the fields that every order type shares, read through getters only. The fields are
 * protected so that subclasses can set them.
 */
package com.dorsaza.sns.bean;

import java.io.Serializable;

/**
 * What every order has (hotel, show): ids, status and amounts. status "0" is unpaid.
 */
public class BaseOrder implements Serializable {

	protected String order_id;
	protected String order_no;
	/**
	 * A string, so checking for unpaid must use "0".equals(status) and not ==.
	 */
	protected String status;
	protected String status_txt;
	protected String payment_status;
	protected String payment_fee;
	protected String pay_amount;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_txt() {
		return status_txt;
	}

	public String getPayment_fee() {
		return payment_fee;
	}

	public String getPay_amount() {
		return pay_amount;
	}
}
