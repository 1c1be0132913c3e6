// Stand-in for the Baidu location SDK (not served by any registry): one positioning result.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude, altitude;
    private final float radius;
    private final Address address;

    /**
     * This constructor is package-private and BDLocation has no setters here, unlike the Baidu
     * SDK's public constructor and setters.
     */
    BDLocation(double latitude, double longitude, float radius, double altitude, String addrStr, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.altitude = altitude;
        this.address = new Address(addrStr, city);
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public double getAltitude() { return altitude; }
    public String getCity() { return address.city; }
    public String getAddrStr() { return address.address; }
    public Address getAddress() { return address; }
}
