// Stand-in for the Baidu location SDK BDLocationListener (the SDK is not served).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int code);
}
