/*
 * Builds a sun center record from a JSON object and exposes its fields through plain getters and
 * setters. Each key is read only when it is present and not JSON null. Otherwise numeric fields
 * default to 0 and text fields to null, so a partial object still constructs.
 */
package com.mivira.brunogblid.Model;

import org.json.JSONObject;

public class SunCenter {
    private int id;
    private int filialeId;
    private String name;
    private String urlLogo;
    private double lat;
    private double lng;
    private String postalName;
    private String postalCode;
    private String sunCenterStatus;
    private String createdTime;
    private String cityid;
    private int companyId;

    /**
     * Each isNull check returns true both for a missing key and for an explicit JSON null, so
     * neither case throws. For example, {"id":7,"lat":null} gives id 7, lat 0.0 and name null. A
     * present value of the wrong kind, such as a non-numeric string under "id", still makes getInt
     * throw a JSONException, which the throws clause passes on to the caller.
     */
    public SunCenter(JSONObject jsonObject) throws Exception {
        id = jsonObject.isNull("id") ? 0 : jsonObject.getInt("id");
        filialeId = jsonObject.isNull("filialeId") ? 0 : jsonObject.getInt("filialeId");
        name = jsonObject.isNull("name") ? null : jsonObject.getString("name");
        urlLogo = jsonObject.isNull("urlLogo") ? null : jsonObject.getString("urlLogo");
        // Coordinates default to 0.0 when absent, so a center without a position reads as latitude
        // and longitude zero instead of failing.
        lat = jsonObject.isNull("lat") ? 0 : jsonObject.getDouble("lat");
        lng = jsonObject.isNull("lng") ? 0 : jsonObject.getDouble("lng");
        postalName = jsonObject.isNull("postalName") ? null : jsonObject.getString("postalName");
        postalCode = jsonObject.isNull("postalCode") ? null : jsonObject.getString("postalCode");
        sunCenterStatus = jsonObject.isNull("sunCenterStatus") ? null : jsonObject.getString("sunCenterStatus");
        createdTime = jsonObject.isNull("createdTime") ? null : jsonObject.getString("createdTime");
        // cityid is stored as text, unlike the int id, filialeId and companyId parsed around it.
        cityid = jsonObject.isNull("cityid") ? null : jsonObject.getString("cityid");
        companyId = jsonObject.isNull("companyId") ? 0 : jsonObject.getInt("companyId");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFilialeId() {
        return filialeId;
    }

    public void setFilialeId(int filialeId) {
        this.filialeId = filialeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPostalName() {
        return postalName;
    }

    public void setPostalName(String postalName) {
        this.postalName = postalName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getSunCenterStatus() {
        return sunCenterStatus;
    }

    public void setSunCenterStatus(String sunCenterStatus) {
        this.sunCenterStatus = sunCenterStatus;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
