package com.dorsaza.sns.bean.ticket;

import java.util.Vector;

/**
 * An order with locked seats as the XML-RPC seat lock answers it, filled element by element by
 * LockSeatAnalysis (one field per element name). Not the JSON bean com.dorsaza.sns.bean.LockSeat.
 */
public class LockSeat {

	public String _order_id, _order_type, _total_amount, _TicketCount, _add_time, _lock_time;
	public String _order_no, _user_id, _rank, _mobile, _send_way, _payment_type_id;
	public String _payment_code, _status, _ext_no, _validation_code, _CinemaId, _CinemaLinkId;
	public String _HallId, _FilmId, _SectionId, _ShowSeqNo, _ShowDate, _ShowTime;
	public String _PriceList, _FeeList, _RandKey, _Payment, _PaymentNo, _FpLogs;
	public String _PayLogs, _purchase_way, _payment_price, _payment_fee, _trans_id, _pay_amount;
	public String _showing_source, _real_name, _order_source, _forbid_print;

	public Vector<LockSeatTicketItem> _lockSeatTicketItem = new Vector<LockSeatTicketItem>();
}
