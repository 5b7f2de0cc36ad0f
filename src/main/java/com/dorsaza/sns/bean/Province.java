package com.dorsaza.sns.bean;

/**
 * A province of the legacy city data; CityUtil only declares a field of this type.
 */
public class Province {
}
