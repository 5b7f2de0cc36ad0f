package com.dorsaza.sns.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * A ticket order with its locked seats, the reply of the seat lock (ma 15005) and of the order
 * detail (ma 1084), {status, info, data}. data goes to the order screen as the "lockSeat" extra,
 * so it and its tickets are Serializable.
 */
public class LockSeat {

	public LockSeatData data;

	public static class LockSeatData implements Serializable {

		private static final long serialVersionUID = 1L;

		public int order_id;
		public String order_no;
		public String total_amount;
		public String TicketCount;
		public String commodity_price; // snacks; empty: none
		public String commodity_coupon; // empty: no snack coupon
		public String validation_code; // "code1,code2" once the tickets are issued
		public Vector<LockSeatTicketItem> ticket_list;
	}

	public static class LockSeatTicketItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String film_name;
		public String cinema_name;
		public String hall_name;
		public String seat_name;
		public String show_date;
		public String show_time;
		public String sale_price;
		public float sale_fee;
		public int status; // 1 or 9 issued, 2 cancelled, 7 call the service, 10 expired
	}
}
