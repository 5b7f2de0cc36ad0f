package com.dorsaza.sns.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * A ticket order of the user's order list, handed to the re-pay screen as the "orderItem" extra.
 */
public class MyOrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String order_no;
	public String add_time;
	public String film_name;
	public String cinema_name;
	public String ShowDate;
	public String pay_amount;
	public String TicketCount;
	/** 0 未支付 */
	public int status;
	public Vector<LockSeat.LockSeatTicketItem> ticket_list;
}
