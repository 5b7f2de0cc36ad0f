/*
 * Holds one hotel entry of the list. Every value is a string, including score, distance, price and
 * coordinates.
 */
package com.dorsaza.sns.bean.hotel;

/**
 * A hotel of hotelList.php.
 */
public class Hotel {

    private String aid;
    private String title;
    private String litpic;
    private String score;
    private String distance;
    /**
     * Parse this before comparing or doing arithmetic; a value that is not numeric will make the
     * parse fail.
     */
    private String min_price; // a number, parsed by the list
    private String fb_count;
    /**
     * lat and lng are strings and must be parsed before they can be used as map coordinates.
     */
    private String lat;
    private String lng;

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getScore() {
        return score;
    }

    public String getDistance() {
        return distance;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getFb_count() {
        return fb_count;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
