/*
 * One page of the show list: its rows, plus the has_next flag that hasNext turns into a boolean.
 */
package com.dorsaza.sns.bean.show;

import java.util.List;

public class ShowList {

    private List<Show> show_list;
    private String has_next;

    public List<Show> getShow_list() {
        return show_list;
    }

    /**
     * Whether another page follows: has_next is "1".
     */
    public boolean hasNext() {
        return "1".equals(has_next);
    }
}
