// Plain stand-in for the Baidu map SDK's MapStatusUpdateFactory (not served by any registry; not
// rebuilt).
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
