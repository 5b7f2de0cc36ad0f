// Stand-in for the Baidu map SDK's BaiduMap (map renderer, not served): keeps the map status, the markers
// added and the marker listener; its MapView shows the markers and the info window.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus mapStatus;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView, MapStatus status) {
		this.mapView = mapView;
		this.mapStatus = status;
	}

	MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapType(int mapType) {
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.createMarker();
		markers.add(marker);
		mapView.addMarkerView(marker);
		return marker;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
		mapView.requestLayout();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mapView.showInfoWindowView(infoWindow);
	}

	void onMarkerTapped(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}
}
