/*
 * Extends BaseResult with a list of SearchKey entries in result, null until set.
 */
package com.dorsaza.sns.bean.home;

import com.dorsaza.sns.bean.BaseResult;

import java.util.List;

public class SearchKeyResult extends BaseResult {

    private List<SearchKey> result;

    public List<SearchKey> getResult() {
        return result;
    }

    public void setResult(List<SearchKey> result) {
        this.result = result;
    }
}
