/*
 * Adds to BaseResult a private ShowList result, read back through getResult.
 */
package com.dorsaza.sns.bean.show;

import com.dorsaza.sns.bean.BaseResult;

public class ShowResult extends BaseResult {

    private ShowList result;

    public ShowList getResult() {
        return result;
    }
}
