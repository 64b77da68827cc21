package com.mivira.brunogblid.Model;

/**
 * A city the user can pick when registering, as listed by the server.
 */
public class CityModel {

    public String cityName;
    public int cityId;
    public int countyId;

    public CityModel(String cityName, int cityId, int countyId) {
        this.cityName = cityName;
        this.cityId = cityId;
        this.countyId = countyId;
    }
}
