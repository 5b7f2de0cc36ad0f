// Stand-in for the Baidu map SDK's BaiduMapOptions (map renderer, not served): the status a new map starts with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.mapStatus = status;
		return this;
	}
}
