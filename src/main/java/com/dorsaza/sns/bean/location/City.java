package com.dorsaza.sns.bean.location;

import java.io.Serializable;

/**
 * A city of the city.php list. Handed back by the city picker as a Serializable extra.
 */
public class City implements Serializable {

    private String id; // empty: not selectable (e.g. a failed location)
    private String name; // without the trailing "市"
    private String character; // initial letter, the key of its section

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCharacter() {
        return character;
    }
}
