// Plain stand-in for the Baidu location SDK's BDLocation (not served by any registry; not rebuilt):
// a fix reported by LocationClient, in degrees as the device's location service gives them.
package com.baidu.location;

public class BDLocation {

    /** locType of a fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** locType of a fix from any other provider (network, passive). */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
