// Plain stand-in for the Baidu location SDK's LocationClient (not served by any registry; not
// rebuilt), handing on to the framework's LocationManager: start() reports the last known fix (GPS,
// then network, then passive) to the registered listeners; when there is none, or when the option's
// scanSpan (ms) is 1000 or more, it also asks the GPS (if openGps) and network providers for fixes
// and reports them, once for a scanSpan below 1000, else until stop(). Coordinates are the
// framework's (WGS84), not converted to another system. Without location permission nothing is
// reported.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.getScanSpan() < 1000) {
                manager.removeUpdates(this);
            }
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        Location lastKnown = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                lastKnown = manager.getLastKnownLocation(provider);
                if (lastKnown != null) {
                    break;
                }
            }
            if (lastKnown != null) {
                // Here the fix reaches listeners inside start() itself, before it returns; the SDK
                // delivers fixes asynchronously.
                report(lastKnown);
            }
            // a listener may have stopped the client on the fix just reported
            if (started && (lastKnown == null || option.getScanSpan() >= 1000)) {
                List<String> providers = manager.getAllProviders();
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (providers.contains(provider) && (option.isOpenGps() || !provider.equals(LocationManager.GPS_PROVIDER))) {
                        manager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 1000), 0f,
                                updates, Looper.getMainLooper());
                    }
                }
            }
        } catch (SecurityException noPermission) {
            // no location permission: no fix to report
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    private void report(Location location) {
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
                LocationManager.GPS_PROVIDER.equals(location.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
