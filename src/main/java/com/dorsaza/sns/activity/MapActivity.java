/*
 * Shows a single location on a Baidu map, taken from string latitude and longitude extras, with a
 * marker that opens an info window holding the address. initView runs getExtra first, which parses
 * the coordinates and sets the title, then initMapView, which builds the map only if parsing
 * produced latLng. Missing extras and blank or unparsable coordinates finish the screen. The map
 * view is created in code and added to a container, so it receives the pause, resume and destroy
 * lifecycle calls only when it exists.
 */
package com.dorsaza.sns.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;

public class MapActivity extends AppActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private FrameLayout mMapContainer;
	private LatLng latLng = null;
	private String address;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_map;
	}

	@Override
	protected void onBindActionBar(ActionBar mActionBar) {
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		getExtra();
		initMapView();
	}

	/**
	 * Reads KEY_LAT, KEY_LNG, KEY_TITLE and KEY_ADDRESS; any path that fails to get a usable
	 * coordinate leaves latLng null, which initMapView checks again.
	 */
	private void getExtra() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			defaultFinish();
		} else {
			String lat = extras.getString("KEY_LAT");
			String lng = extras.getString("KEY_LNG");
			String title = extras.getString("KEY_TITLE");
			address = extras.getString("KEY_ADDRESS");
			if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
				showToastShort(getString(R.string.map_latlng_error));
				defaultFinish();
			} else {
				try {
					// Double.parseDouble throws on text such as "abc", which is caught here; the
					// return skips the title and address setup.
					latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
				} catch (Exception e) {
					e.printStackTrace();
					showToastShort(getString(R.string.map_latlng_error));
					defaultFinish();
					return;
				}

				if (!TextUtils.isEmpty(title)) {
					setBackwardText(title);
				} else {
					setBackwardText(R.string.tv_address);
				}

				// wrap long addresses onto a second line for the info window
				if (!TextUtils.isEmpty(address) && address.length() > 20) {
					// For a 25-character address, the first 19 characters go on line one and the
					// remaining 6 on line two; addresses of exactly 20 characters stay on one
					// line.
					address = address.substring(0, 19) + "\n" + address.substring(19);
				}
			}
		}

	}

	private void initMapView() {
		if (latLng == null) {
			defaultFinish();
		} else {
			mMapContainer = getViewById(R.id.fl_map_container);
			// The map opens centred on the point at zoom level 20; the later animateMapStatus sets
			// the same target and zoom.
			BaiduMapOptions mapOptions = new BaiduMapOptions().mapStatus(new MapStatus.Builder().target(latLng).zoom(20).build());
			mMapView = new MapView(this, mapOptions);
			mBaiduMap = mMapView.getMap();
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			mMapView.showZoomControls(true);
			
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			OverlayOptions option = new MarkerOptions().position(latLng).zIndex(20).icon(markerIcon);
			mBaiduMap.addOverlay(option);

			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(latLng).zoom(20);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					showAddressWindow();
					return false;
				}
			});
			mMapContainer.addView(mMapView);
		}
	}
	
	/**
	 * Does nothing when no address was passed; otherwise the window is anchored at latLng with a
	 * vertical offset of -20.
	 */
	private void showAddressWindow(){
		if (!TextUtils.isEmpty(address)) {
			View annotationView = LayoutInflater.from(MapActivity.this).inflate(R.layout.overlay_baidu, null);
			TextView tvAddress = (TextView) annotationView.findViewById(R.id.textView1);
			tvAddress.setText(address);
			InfoWindow infoWindow = new InfoWindow(annotationView, latLng, -20);
			mBaiduMap.showInfoWindow(infoWindow);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onBackward(View v) {
		super.onBackward(v);
		defaultFinish();
	}

	@Override
	public void onPause() {
		// These map view calls are guarded because initMapView may have finished the screen
		// without creating the view.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 注意在activity的结束生命周期中需要销毁
		if (mMapView != null)
			mMapView.onDestroy();
		super.onDestroy();
	}

}
