/*
 * The price reply, whose result carries the PriceList of a show.
 */
package com.dorsaza.sns.bean.show;

import com.dorsaza.sns.bean.BaseResult;

public class PriceResult extends BaseResult {

    private PriceList result;

    public PriceList getResult() {
        return result;
    }
}
