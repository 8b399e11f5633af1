// Plain stand-in for the Baidu location SDK's BDAbstractLocationListener (not served by any
// registry; not rebuilt): told of each fix that LocationClient reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
