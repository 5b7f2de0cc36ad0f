/*
 * Holds one page of search results together with its category, a count for each kind and a
 * has-next flag. Every field is stored as the raw string it was given.
 */
package com.dorsaza.sns.bean.home;

import java.io.Serializable;
import java.util.List;

public class SearchDataList implements Serializable {

    private String category;
    /**
     * Stays raw text; isHasNext turns it into a boolean.
     */
    private String has_next;
    /**
     * The counts are strings and are never parsed here, so callers must convert them and handle
     * null or non-numeric text.
     */
    private String movie_count;
    private String show_count;
    private String hotel_count;
    private String menpiao_count;

    /**
     * Stays null until setList runs, so an unset page differs from an empty one.
     */
    private List<SearchData> list;

    public List<SearchData> getList() {
        return list;
    }

    public void setList(List<SearchData> list) {
        this.list = list;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMovie_count() {
        return movie_count;
    }

    public void setMovie_count(String movie_count) {
        this.movie_count = movie_count;
    }

    public String getShow_count() {
        return show_count;
    }

    public void setShow_count(String show_count) {
        this.show_count = show_count;
    }

    public String getHotel_count() {
        return hotel_count;
    }

    public void setHotel_count(String hotel_count) {
        this.hotel_count = hotel_count;
    }

    public String getMenpiao_count() {
        return menpiao_count;
    }

    public void setMenpiao_count(String menpiao_count) {
        this.menpiao_count = menpiao_count;
    }

    public String getHas_next() {
        return has_next;
    }

    /**
     * True only for exactly "1": "1" gives true, while "01", "0", "true" and null all give false,
     * since equals is called on the literal.
     */
    public boolean isHasNext() {
        return "1".equals(has_next);
    }

    public void setHas_next(String has_next) {
        this.has_next = has_next;
    }
}
