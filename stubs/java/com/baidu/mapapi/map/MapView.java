// Stand-in for the Baidu map SDK's MapView (map renderer, not served): a plain view with no map tiles. It
// places each marker's icon and the info window's view around the map status target, and a tap on a
// marker's icon calls the map's marker listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {

	private final BaiduMap map;
	private View infoView;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		map = new BaiduMap(this, options == null ? null : options.mapStatus);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		removeAllViews();
		infoView = null;
	}

	void addMarkerView(final Marker marker) {
		ImageView icon = new ImageView(getContext());
		if (marker.icon != null) {
			icon.setImageResource(marker.icon.resourceId);
		}
		icon.setTag(marker);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onMarkerTapped(marker);
			}
		});
		// children are kept in z-index order, the info window above them all
		int index = 0;
		while (index < getChildCount() && getChildAt(index) != infoView
				&& ((Marker) getChildAt(index).getTag()).getZIndex() <= marker.getZIndex()) {
			index++;
		}
		addView(icon, index, new Place(marker.getPosition(), 0));
	}

	void showInfoWindowView(InfoWindow infoWindow) {
		if (infoView != null) {
			removeView(infoView);
		}
		infoView = infoWindow.view;
		if (infoView.getParent() instanceof ViewGroup) {
			((ViewGroup) infoView.getParent()).removeView(infoView);
		}
		addView(infoView, new Place(infoWindow.position, infoWindow.yOffset));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(unspecified, unspecified);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		MapStatus status = map.getMapStatus();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Place place = (Place) child.getLayoutParams();
			// a flat projection around the target: 256 px for the whole world at zoom 0
			double x = (r - l) / 2.0;
			double y = (b - t) / 2.0;
			if (status != null && status.target != null && place.position != null) {
				double scale = 256 * Math.pow(2, status.zoom) / 360;
				x += (place.position.longitude - status.target.longitude) * scale;
				y -= (place.position.latitude - status.target.latitude) * scale;
			}
			// the point is at the bottom centre of the child
			int left = (int) (x - child.getMeasuredWidth() / 2.0);
			int bottom = (int) y + place.yOffset;
			child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
		}
	}

	private static class Place extends LayoutParams {
		final LatLng position;
		final int yOffset;

		Place(LatLng position, int yOffset) {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.position = position;
			this.yOffset = yOffset;
		}
	}
}
