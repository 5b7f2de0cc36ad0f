package com.dorsaza.sns.bean;

import java.io.Serializable;

/**
 * Envelope of a v2 reply ({code, message, result}); subclasses add the typed result. HttpAsynTask
 * reads getCode() and getMessage() by reflection, and 200 is success.
 */
public class BaseResult implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
