// Stand-in for the Baidu panorama SDK (not served by any registry): panorama info at a place.
package com.baidu.lbsapi.model;

public class BaiduPanoData {
    private final String pid;

    public BaiduPanoData(String pid) {
        this.pid = pid == null ? "" : pid;
    }

    public boolean hasStreetPano() { return !pid.isEmpty(); }
    public String getPid() { return pid; }

    @Override
    public String toString() {
        return "BaiduPanoData{pid=" + pid + ", hasStreetPano=" + hasStreetPano() + "}";
    }
}
