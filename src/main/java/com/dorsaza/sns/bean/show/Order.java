/*
 * Holds one show order's details, all as strings named like their JSON keys, on top of what
 * BaseOrder holds. The class has no setters and only the default constructor, so the fields can
 * only be filled by reflection, as the Gson mapping in JsonUtil does. Until then every getter
 * returns null.
 */
package com.dorsaza.sns.bean.show;

import com.dorsaza.sns.bean.BaseOrder;

/**
 * A show order (showOrderDetail.php). Handed on as a Serializable extra, and posted on the
 * EventBus to close the order screens.
 */
public class Order extends BaseOrder {

    private String aid;
    private String category;
    private String category_name;
    private String title;
    private String venue;
    private String show_time;
    private String price_name;
    /**
     * A count kept as text, so the caller must parse it before doing arithmetic; it is null when
     * the reply lacks the key.
     */
    private String ticket_count;
    private String add_time;
    private String user_address;
    private String receiver_name;
    private String mobile;

    public String getAid() {
        return aid;
    }

    public String getCategory() {
        return category;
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

    public String getShow_time() {
        return show_time;
    }

    public String getPrice_name() {
        return price_name;
    }

    public String getTicket_count() {
        return ticket_count;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getUser_address() {
        return user_address;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getMobile() {
        return mobile;
    }
}
