package com.dorsaza.sns.bean.ticket;

/**
 * A ticket (one seat) of the XML-RPC seat lock, one per ticket_list_Item element.
 */
public class LockSeatTicketItem {

	public String _order_id, _add_time, _status, _ticket_id, _seat_id, _seq_no;
	public String _sale_price, _sale_fee, _print_time, _seat_name, _row_name, _col_name;
	public String _film_name, _cinema_name, _hall_name, _show_seq_no, _show_date, _show_time;
}
