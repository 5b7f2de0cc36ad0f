/*
 * The reply to adding a show order, carrying the new Order as its result.
 */
package com.dorsaza.sns.bean.show;

import com.dorsaza.sns.bean.BaseResult;

public class AddOrderResult extends BaseResult {

    private Order result;

    public Order getResult() {
        return result;
    }
}
