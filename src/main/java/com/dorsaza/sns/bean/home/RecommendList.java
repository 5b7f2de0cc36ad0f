/*
 * Holds a titled group of Recommend items. Both classes are Serializable, so the whole group can
 * be serialized together.
 */
package com.dorsaza.sns.bean.home;

import java.io.Serializable;
import java.util.List;

public class RecommendList implements Serializable {

    private String title;
    private List<Recommend> list;

    public String getTitle() {
        return title;
    }

    public List<Recommend> getList() {
        return list;
    }
}
