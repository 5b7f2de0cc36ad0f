/*
 * A response wrapper that adds a CitiesList payload, held in result, to what BaseResult carries.
 */
package com.dorsaza.sns.bean.location;

import com.dorsaza.sns.bean.BaseResult;

import java.io.Serializable;


public class CitiesResult extends BaseResult implements Serializable{



    private CitiesList result;

    public CitiesList getResult() {
        return result;
    }

    public void setResult(CitiesList result) {
        this.result = result;
    }

}
