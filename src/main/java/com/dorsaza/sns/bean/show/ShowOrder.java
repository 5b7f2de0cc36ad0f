/*
 * One row of the user's show order list, on top of what BaseOrder holds, all as strings filled by
 * reflection from same-named JSON keys.
 */
package com.dorsaza.sns.bean.show;

import com.dorsaza.sns.bean.BaseOrder;

/**
 * A row of the user's show orders (showUserOrder.php); show_time is epoch milliseconds.
 */
public class ShowOrder extends BaseOrder {

    private String litpic;
    private String category_name;
    private String title;
    private String venue;
    private String total_amount;
    private String show_time;

    public String getLitpic() {
        return litpic;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getTitle() {
        return title;
    }

    public String getVenue() {
        return venue;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    /**
     * The millisecond count as text; parse it with Long.parseLong before building a date from it.
     */
    public String getShow_time() {
        return show_time;
    }
}
