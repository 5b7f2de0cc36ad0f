/*
 * The show detail reply, whose result carries one ShowInfo.
 */
package com.dorsaza.sns.bean.show;

import com.dorsaza.sns.bean.BaseResult;

public class ShowInfoResult extends BaseResult {

    private ShowInfo result;

    public ShowInfo getResult() {
        return result;
    }
}
