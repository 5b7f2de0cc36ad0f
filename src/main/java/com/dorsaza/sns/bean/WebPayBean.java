/*
 * Holds a status, an info message and nested data with url and code.
 */
package com.dorsaza.sns.bean;

public class WebPayBean {

    public int status;
    public String info;
    public WebData data = new WebData();

    public class WebData{
        public String url;
        public int code;
    }
}
