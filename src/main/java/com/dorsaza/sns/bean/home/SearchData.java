/*
 * Holds one search result's fields as strings, plus string constants for the category and ordering
 * values used elsewhere.
 */
package com.dorsaza.sns.bean.home;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any field change alters the derived one and older serialized
 * forms stop loading.
 */
public class SearchData implements Serializable{

    private String aid;
    private String title;
    private String desc;
    private String litpic;
    /**
     * Kept as text; nothing here parses, rounds or validates the price.
     */
    private String price;
    private String price_suffix;
    private String url;

    /**
     * The category values are plain strings, so a misspelled value elsewhere is not caught by the
     * compiler.
     */
    public static final String cate_all = "all";
    public static final String cate_menpiao = "menpiao";
    public static final String cate_show = "show";
    public static final String cate_hotel = "hotel";
    public static final String cate_movie = "movie";

    /**
     * These are ordering keys, used together with one of the two direction values below.
     */
    public static final String oby_type_distance = "distance";
    public static final String oby_type_comment = "comment";
    public static final String oby_type_average = "average";
    public static final String oby_type_complex = "complex";
    /**
     * The sort directions are ascending and descending.
     */
    public static final String oby_way_asc = "asc";
    public static final String oby_way_desc = "desc";

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_suffix(String price_suffix) {
        this.price_suffix = price_suffix;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_suffix() {
        return price_suffix;
    }

    public String getUrl() {
        return url;
    }
}
