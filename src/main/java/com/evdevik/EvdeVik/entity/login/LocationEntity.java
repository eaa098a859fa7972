/*
 * Holds one position fix, with its fields set and read back unchanged.
 */
package com.evdevik.EvdeVik.entity.login;

/**
 * 定位结果：经纬度与城市名。
 */
public class LocationEntity {

    /**
     * The coordinates start at 0.0 and city starts at null, so an entity that was never set reads
     * as the point 0,0 with no city.
     */
    private double latitude;
    private double longitude;
    private String city;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
