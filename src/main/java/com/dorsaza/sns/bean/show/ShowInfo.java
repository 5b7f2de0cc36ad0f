/*
 * Holds a show's detail as strings, read through getters and filled by reflection from JSON keys
 * of the same names. Being Serializable, it can travel in an Intent extra to the price and order
 * screens.
 */
package com.dorsaza.sns.bean.show;

import java.io.Serializable;

/**
 * A show's detail (showDetail.php, op detail), handed on to the price and order screens.
 */
public class ShowInfo implements Serializable {

    private String aid;
    private String title;
    private String litpic;
    private String status; // "0" or "1": tickets on sale
    private String status_name;
    private String venue;
    private String show_time;
    private String shipping; // delivery fee, a decimal number
    private String price;
    private String category_name;
    private String desc; // HTML
    private String pay_desc; // HTML

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    /**
     * Returns the raw code; callers compare the string itself, since no boolean helper exists here
     * as ShowList.hasNext does for its flag.
     */
    public String getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getVenue() {
        return venue;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getShipping() {
        return shipping;
    }

    public String getPrice() {
        return price;
    }

    public String getCategory_name() {
        return category_name;
    }

    /**
     * Returns markup, not plain text, so it needs an HTML-aware view or parsing before display.
     */
    public String getDesc() {
        return desc;
    }

    public String getPay_desc() {
        return pay_desc;
    }
}
