package com.dorsaza.sns.bean.home;

import java.io.Serializable;

public class HomeCate implements Serializable {

    private String title;
    private String icon; // movie, show, jiudian, menpiao, cup, lvyou, gamebal, qiandao
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
