package com.dorsaza.sns.bean.discover;

/**
 * An item of activityList.php: an app link (url), its web page (url_wap) and a picture with its
 * size, which sets the row's aspect ratio.
 */
public class Discover {

    private String url;
    private String url_wap;
    private String title;
    private String litpic;
    private int litpic_width;
    private int litpic_height;

    public String getUrl() {
        return url;
    }

    public String getUrl_wap() {
        return url_wap;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public int getLitpic_width() {
        return litpic_width;
    }

    public int getLitpic_height() {
        return litpic_height;
    }
}
