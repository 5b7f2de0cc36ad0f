/*
 * One row of the show list, read-only strings filled from JSON keys of the same names, paged
 * through ShowList.
 */
package com.dorsaza.sns.bean.show;

/**
 * A show or ticket of showList.php.
 */
public class Show {

    private String aid;
    private String title;
    private String litpic;
    private String venue;
    private String show_time;
    /**
     * Kept as text as the server sent it, not as a number.
     */
    private String price;

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getVenue() {
        return venue;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getPrice() {
        return price;
    }
}
