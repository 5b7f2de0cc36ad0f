package com.dorsaza.sns.bean.hotel;

import java.util.List;

/**
 * A group of hotel keywords of hotelKeyword.php. The screen shows the first eight in list and keeps
 * the others in remainKeywords until the group is expanded.
 */
public class Keyword {

    private String title;
    private List<String> list;
    private List<String> remainKeywords;
    private boolean expand;

    public String getTitle() {
        return title;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public List<String> getRemainKeywords() {
        return remainKeywords;
    }

    public void setRemainKeywords(List<String> remainKeywords) {
        this.remainKeywords = remainKeywords;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
