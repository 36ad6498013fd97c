package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix as LocationClient
 * reports it. The address is empty, never null, when there is no fix.
 */
public class BDLocation {

    private final String addrStr;

    BDLocation(String addrStr) {
        this.addrStr = addrStr == null ? "" : addrStr;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
