/*
 * Holds one seat's properties as public fields in two parallel sets, underscore-prefixed and
 * plain-named. Only the underscore set has integer row and column positions.
 */
package com.dorsaza.sns.bean;

import java.io.Serializable;

public class SeatItem implements Serializable{

	/**
	 * Fixed at 1, so serialized instances stay readable after compatible field changes; changing
	 * it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	public String  _ticket_name;    
	public String   _row_name  ;  
	public String  _col_name ;
	public String   _seat_type ; //座位样式，同结构

	public int  _row ;    
	public int  _col ;
	public String   _is_active  ; //是否有座位 ，1有，0无
	public String  _price; //	票价，保留两位小数
	public String  _member_price; //	会员价，保留两位小数
	public String  _id; //	位置编号
	public String  _fee;
	public String  _status;
	public String  _sec_id;
	public String  _love_in;
	public String   _symbol  ;
	public String   _display_type; // g显示情侣座，p普通座 ，H爱心座

  	     /**
  	      * Same properties again without the underscore; nothing here copies between the sets, so
  	      * each is filled separately.
  	      */
  	     public String fee;
  	     public String  status;
  	     public String id;
  	     public String sec_id;
  	     public String seat_type;
  	     public String price;
  	     public String  is_active;
  	     public String  row_name;
  	     public String  col_name;
  	     public String  symbol;
  	     public String  display_type;
  	     public String ticket_name;
  	     public String love_in;
}
