/*
 * Extends BaseResult with a SearchDataList in result, which stays null until set.
 */
package com.dorsaza.sns.bean.home;

import com.dorsaza.sns.bean.BaseResult;

public class SearchDataResult extends BaseResult {

    private SearchDataList result;

    public SearchDataList getResult() {
        return result;
    }

    public void setResult(SearchDataList result) {
        this.result = result;
    }
}
