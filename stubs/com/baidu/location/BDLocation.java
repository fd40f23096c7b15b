// Stand-in for the Baidu location SDK (outside code, a device service): one position fix with its address.
package com.baidu.location;

public class BDLocation {
    /** Location types: 61 satellite fix, 161 network fix. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    double latitude;
    double longitude;
    double altitude;
    float radius;
    int locType;
    String coorType;
    String networkLocationType;
    String addrStr;
    String province;
    String city;
    String cityCode;
    String district;
    String street;
    String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
