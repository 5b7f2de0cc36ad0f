package com.dorsaza.sns.bean;

/**
 * A city of the legacy city list (ma 8009), built by CityUtil; firstCode is its index letter, or
 * "热门" for the copies in the hot section.
 */
public class CityObj {

	private String cityId;
	private String cityName;
	private String firstCode;
	private boolean isHot;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFirstCode() {
		return firstCode;
	}

	public void setFirstCode(String firstCode) {
		this.firstCode = firstCode;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}
}
