package com.dorsaza.sns.bean.home;

/**
 * A choice of a search filter: the text shown and the value sent to searchResult.php.
 */
public class SearchFilter {

    private String name;
    private String value;

    public SearchFilter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
