/*
 * Holds a banner's picture path and link, read-only and Serializable.
 */
package com.dorsaza.sns.bean.home;

import java.io.Serializable;

public class Banner implements Serializable {

    private String litpic;
    private String url;

    public String getLitpic() {
        return litpic;
    }

    public String getUrl() {
        return url;
    }
}
