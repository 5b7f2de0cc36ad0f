/*
 * Holds one search keyword, read-only, as shown by both hot-key adapters.
 */
package com.dorsaza.sns.bean.home;

public class SearchKey {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
