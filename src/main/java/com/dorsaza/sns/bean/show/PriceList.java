/*
 * The result body of a price reply, holding the list of Price tiers.
 */
package com.dorsaza.sns.bean.show;

import java.util.List;

public class PriceList {

    private List<Price> price_list;

    public List<Price> getPrice_list() {
        return price_list;
    }
}
