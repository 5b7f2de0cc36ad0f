// Stand-in for the Baidu map SDK's Marker (map renderer, not served): a marker added to a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;
	private final int zIndex;
	final BitmapDescriptor icon;

	Marker(LatLng position, int zIndex, BitmapDescriptor icon) {
		this.position = position;
		this.zIndex = zIndex;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getZIndex() {
		return zIndex;
	}
}
