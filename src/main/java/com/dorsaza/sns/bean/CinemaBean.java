package com.dorsaza.sns.bean;

/**
 * A cinema of the cinema list (ma 15001). The first page is kept in the database, one row per
 * cinema keyed by id.
 */
public class CinemaBean {

	public int id;
	public String aid;
	public String cinemaid;
	public String title;
	public String shorttitle;
	public String address;
}
