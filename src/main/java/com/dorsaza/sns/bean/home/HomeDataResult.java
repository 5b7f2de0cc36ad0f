/*
 * Extends BaseResult with a HomeData value in result. It is Serializable, so it can be stored or
 * passed as a whole.
 */
package com.dorsaza.sns.bean.home;

import com.dorsaza.sns.bean.BaseResult;

import java.io.Serializable;

public class HomeDataResult extends BaseResult implements Serializable {

    private HomeData result ; // 数据

    public HomeData getResult() {
        return result;
    }

    public void setResult(HomeData result) {
        this.result = result;
    }
}
