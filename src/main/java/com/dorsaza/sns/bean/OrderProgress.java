package com.dorsaza.sns.bean;

import java.io.Serializable;

/**
 * A step of an order's progress (progress_list of a hotel order): its name, when it was reached,
 * and status 1 once it is reached. Serializable, as HotelOrder parcels the list with writeList.
 */
public class OrderProgress implements Serializable {

	private String title;
	private String time;
	private int status;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}
}
