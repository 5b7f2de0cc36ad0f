// Stand-in for the Baidu location SDK's LocationClientOption (a device, GPS, not served): the options are
// taken and ignored: they do not change the stand-in's fix.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
	}

	public void setPriority(int value) {
	}

	public void setIsNeedAddress(boolean value) {
	}

	public void setOpenGps(boolean value) {
	}

	public void setLocationNotify(boolean value) {
	}

	public void setIgnoreKillProcess(boolean value) {
	}

	public void setEnableSimulateGps(boolean value) {
	}

	public void setIsNeedLocationDescribe(boolean value) {
	}

	public void setIsNeedLocationPoiList(boolean value) {
	}
}
