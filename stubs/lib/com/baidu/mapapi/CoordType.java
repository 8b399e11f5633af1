// Plain stand-in for the Baidu map SDK's CoordType (not served by any registry; not rebuilt).
package com.baidu.mapapi;

public enum CoordType {
    /**
     * The SDK's enum also has GCJ02.
     */
    BD09LL
}
