// Stand-in for the Baidu location SDK (not served by any registry): positioning options.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    boolean openGps, needAddress, once, needAltitude, locationNotify, needDeviceDirect;
    int scanSpan;

    public void setLocationMode(LocationMode m) { mode = m; }
    public void setCoorType(String type) { coorType = type; }
    public void setOpenGps(boolean b) { openGps = b; }
    public void setScanSpan(int ms) { scanSpan = ms; }
    public void setIsNeedAddress(boolean b) { needAddress = b; }
    public void setOnceLocation(boolean b) { once = b; }
    public void setIsNeedAltitude(boolean b) { needAltitude = b; }
    public void setLocationNotify(boolean b) { locationNotify = b; }
    public void setNeedDeviceDirect(boolean b) { needDeviceDirect = b; }
}
