/*
 * Wraps a district list; getList returns the held list itself, not a copy.
 */
package com.dorsaza.sns.bean.home;

import java.util.List;

public class DistrictList {

    private List<District> list;

    public List<District> getList() {
        return list;
    }
}
