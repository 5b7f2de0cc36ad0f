/*
 * Holds one recommended item: a picture, a title, a price text with a separate suffix, and a link.
 * It is Serializable so it can be serialized inside a RecommendList.
 */
package com.dorsaza.sns.bean.home;

import java.io.Serializable;

public class Recommend implements Serializable {

    private String litpic;
    private String title;
    private String price; // text, so TextView.setText takes it as it is
    private String price_suffix;
    private String url;

    public String getLitpic() {
        return litpic;
    }

    public String getTitle() {
        return title;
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
