// Stand-in for the Baidu location SDK's LocationClientOption (a device, GPS, not served): the options are
// kept and do not change the stand-in's fix.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode;
	String coorType;
	int scanSpan;
	int priority;
	boolean needAddress;
	boolean openGps;
	boolean locationNotify;
	boolean ignoreKillProcess;
	boolean enableSimulateGps;
	boolean needLocationDescribe;
	boolean needLocationPoiList;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setPriority(int value) {
		priority = value;
	}

	public void setIsNeedAddress(boolean value) {
		needAddress = value;
	}

	public void setOpenGps(boolean value) {
		openGps = value;
	}

	public void setLocationNotify(boolean value) {
		locationNotify = value;
	}

	public void setIgnoreKillProcess(boolean value) {
		ignoreKillProcess = value;
	}

	public void setEnableSimulateGps(boolean value) {
		enableSimulateGps = value;
	}

	public void setIsNeedLocationDescribe(boolean value) {
		needLocationDescribe = value;
	}

	public void setIsNeedLocationPoiList(boolean value) {
		needLocationPoiList = value;
	}
}
