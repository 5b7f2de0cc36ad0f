package com.dorsaza.sns.bean.show;

import java.io.Serializable;

/**
 * A price tier of a show, handed to the order form.
 */
public class Price implements Serializable {

    private String price_id;
    private String price; // a decimal number
    private String price_name;

    public String getPrice_id() {
        return price_id;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_name() {
        return price_name;
    }
}
