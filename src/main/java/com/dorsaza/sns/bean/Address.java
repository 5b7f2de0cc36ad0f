package com.dorsaza.sns.bean;

/**
 * A delivery address; AddressActivity only names it as the type of its list.
 */
public class Address {
}
