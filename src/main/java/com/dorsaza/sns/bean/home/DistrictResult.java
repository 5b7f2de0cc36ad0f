/*
 * Extends BaseResult with a DistrictList in result, which stays null until set.
 */
package com.dorsaza.sns.bean.home;

import com.dorsaza.sns.bean.BaseResult;

public class DistrictResult extends BaseResult{

    private DistrictList result; // 返回数据主题

    public DistrictList getResult() {
        return result;
    }

    public void setResult(DistrictList result) {
        this.result = result;
    }
}
