// Plain stand-in for the Baidu map SDK's BaiduMap (not served by any registry; not rebuilt): it
// draws no map; it keeps the map status it is given and tells the status-change listener of each
// change. Its status starts at point 0,0, zoom 12.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The reason given to onMapStatusChangeStart: a change made by the app's code. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12f);
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus, REASON_DEVELOPER_ANIMATION);
            listener.onMapStatusChange(mapStatus);
            listener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }
}
