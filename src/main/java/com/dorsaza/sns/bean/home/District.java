/*
 * Holds one district, an id and a display name, both read-only strings.
 */
package com.dorsaza.sns.bean.home;

public class District {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
