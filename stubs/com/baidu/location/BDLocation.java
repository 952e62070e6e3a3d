// Stand-in for the Baidu location SDK BDLocation (the SDK is not served): a located position with
// its address. No location is ever produced here.
package com.baidu.location;

public class BDLocation {
    /**
     * The parts of an address the app reads.
     */
    public static class Address {
        public String city = "";
        public String district = "";
    }

    private final Address address = new Address();
    private String addrStr = "";

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
