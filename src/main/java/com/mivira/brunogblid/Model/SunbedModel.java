/*
 * Sunbed record that can be built from a server JSON object, from explicit values or from just an
 * id, and passed between Android components as a Parcelable. The JSON constructor maps each key
 * onto the full-value constructor, which sets seventeen fields. totalTimeMin, totalTimeSec and
 * purchaseTotalAmount are filled only by their setters or by the Parcel constructor. writeToParcel
 * and the Parcel constructor must handle all twenty fields in the same order and with the same
 * types, because a Parcel is read back by position.
 */
package com.mivira.brunogblid.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SunbedModel extends BaseModel {

    private String sunbedId;
    private String sunBedStatus;
    /**
     * Boxed Boolean, so it can hold null, for instance after the id-only constructor. For that
     * reason it is parceled with writeValue and readValue rather than a primitive write.
     */
    private Boolean SunbedIsBusy;
    private String sunbedDescription;
    private String createdTime;
    private int sunBedRoomNumber;
    private String sunBedsbcdeviceid;
    private String sunBedTypeId;
    /**
     * These are kept as int, so the JSON constructor reads them with getInt, and they default to 0
     * in the id-only constructor.
     */
    private int sunCentersunbath_min_amount;
    private int sunCentersunbath_max_minutes;
    private int sunCenterId;
    private String sunCentersbcId;
    private String sunBedTypeName;
    /**
     * Prices and amounts here are stored as text read with getString, unlike the integer minimum
     * amount and previous purchase amount.
     */
    private String priceMinuteDefault;
    private String sunBedTypeAmount;
    private String sunbedName;
    /**
     * These three fields have no JSON key and no constructor argument. They are set through their
     * setters and still travel through the Parcel.
     */
    private String totalTimeMin;
    private String totalTimeSec;
    private String purchaseTotalAmount;
    private int sunbath_previous_purchase_amount;

    /**
     * Every key is required: getString, getBoolean and getInt throw JSONException when a key is
     * missing, so one absent field fails the whole object. The JSON key names differ from the
     * field names, for example "id" feeds sunbedId and "name" feeds sunbedName, as the trailing
     * comments record.
     */
    public SunbedModel(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getString("id"), // sunbedId
                jsonObject.getString("sunBedStatus"), // sunBedStatus
                jsonObject.getBoolean("sunbedIsBusy"), // SunbedIsBusy
                jsonObject.getString("description"), // sunbedDescription
                jsonObject.getString("createdTime"), // createdTime
                jsonObject.getInt("roomNumber"), // sunBedRoomNumber
                jsonObject.getString("sbcdeviceid"), // sunBedsbcdeviceid
                jsonObject.getString("sunBedTypeId"), // sunBedTypeId
                jsonObject.getInt("sunbath_min_amount"), // sunCentersunbath_min_amount
                jsonObject.getInt("sunbath_max_minutes"), // sunCentersunbath_max_minutes
                jsonObject.getInt("sunCenterId"), // sunCenterId
                jsonObject.getString("sbcId"), // sunCentersbcId
                jsonObject.getString("sunBedTypeName"), // sunBedTypeName
                jsonObject.getString("priceMinuteDefault"), // priceMinuteDefault
                jsonObject.getString("sunBedTypeAmount"), // sunBedTypeAmount
                jsonObject.getString("name"), // sunbedName
                jsonObject.getInt("sunbath_previous_purchase_amount")); // sunbath_previous_purchase_amount
    }

    /**
     * Assigns each argument exactly as given, without checks. The three time and total fields are
     * left null.
     */
    public SunbedModel(String sunbedId, String sunBedStatus, Boolean SunbedIsBusy, String sunbedDescription, String createdTime,
                       int sunBedRoomNumber, String sunBedsbcdeviceid, String sunBedTypeId, int sunCentersunbath_min_amount,
                       int sunCentersunbath_max_minutes, int sunCenterId, String sunCentersbcId, String sunBedTypeName,
                       String priceMinuteDefault, String sunBedTypeAmount, String sunbedName, int sunbath_previous_purchase_amount) {
        this.sunbedId = sunbedId;
        this.sunBedStatus = sunBedStatus;
        this.SunbedIsBusy = SunbedIsBusy;
        this.sunbedDescription = sunbedDescription;
        this.createdTime = createdTime;
        this.sunBedRoomNumber = sunBedRoomNumber;
        this.sunBedsbcdeviceid = sunBedsbcdeviceid;
        this.sunBedTypeId = sunBedTypeId;
        this.sunCentersunbath_min_amount = sunCentersunbath_min_amount;
        this.sunCentersunbath_max_minutes = sunCentersunbath_max_minutes;
        this.sunCenterId = sunCenterId;
        this.sunCentersbcId = sunCentersbcId;
        this.sunBedTypeName = sunBedTypeName;
        this.priceMinuteDefault = priceMinuteDefault;
        this.sunBedTypeAmount = sunBedTypeAmount;
        this.sunbedName = sunbedName;
        this.sunbath_previous_purchase_amount = sunbath_previous_purchase_amount;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Moving, adding or
     * dropping a read on only one side shifts every later value. readValue is given the Boolean
     * class loader to restore the boxed flag, including null.
     */
    protected SunbedModel(Parcel in) {
        sunbedId = in.readString();
        sunBedStatus = in.readString();
        SunbedIsBusy = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sunbedDescription = in.readString();
        createdTime = in.readString();
        // Ints are written and read with writeInt and readInt, so these positions can never carry
        // null.
        sunBedRoomNumber = in.readInt();
        sunBedsbcdeviceid = in.readString();
        sunBedTypeId = in.readString();
        sunCentersunbath_min_amount = in.readInt();
        sunCentersunbath_max_minutes = in.readInt();
        sunCenterId = in.readInt();
        sunCentersbcId = in.readString();
        sunBedTypeName = in.readString();
        priceMinuteDefault = in.readString();
        sunBedTypeAmount = in.readString();
        sunbedName = in.readString();
        totalTimeMin = in.readString();
        totalTimeSec = in.readString();
        purchaseTotalAmount = in.readString();
        sunbath_previous_purchase_amount = in.readInt();
    }

    /**
     * Creates a model that carries only the id. Strings and the busy flag stay null, and int
     * fields stay 0.
     */
    public SunbedModel(String sunbedId) {
        this.sunbedId = sunbedId;
    }

    public String getSunbedId() {
        return sunbedId;
    }

    public void setSunbedId(String sunbedId) {
        this.sunbedId = sunbedId;
    }

    public int getSunbath_previous_purchase_amount() {
        return sunbath_previous_purchase_amount;
    }

    public void setSunbath_previous_purchase_amount(int sunbath_previous_purchase_amount) {
        this.sunbath_previous_purchase_amount = sunbath_previous_purchase_amount;
    }

    public String getSunBedStatus() {
        return sunBedStatus;
    }

    public void setSunBedStatus(String sunBedStatus) {
        this.sunBedStatus = sunBedStatus;
    }

    public Boolean getSunbedIsBusy() {
        return SunbedIsBusy;
    }

    /**
     * Assigns the capitalised field SunbedIsBusy. The parameter name differs from it only by case,
     * so no this. prefix is needed.
     */
    public void setSunbedIsBusy(Boolean sunbedIsBusy) {
        SunbedIsBusy = sunbedIsBusy;
    }

    public String getSunbedDescription() {
        return sunbedDescription;
    }

    public void setSunbedDescription(String sunbedDescription) {
        this.sunbedDescription = sunbedDescription;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getSunBedRoomNumber() {
        return sunBedRoomNumber;
    }

    public void setSunBedRoomNumber(int sunBedRoomNumber) {
        this.sunBedRoomNumber = sunBedRoomNumber;
    }

    public String getSunBedsbcdeviceid() {
        return sunBedsbcdeviceid;
    }

    public void setSunBedsbcdeviceid(String sunBedsbcdeviceid) {
        this.sunBedsbcdeviceid = sunBedsbcdeviceid;
    }

    public String getSunBedTypeId() {
        return sunBedTypeId;
    }

    public void setSunBedTypeId(String sunBedTypeId) {
        this.sunBedTypeId = sunBedTypeId;
    }

    public int getSunCentersunbath_min_amount() {
        return sunCentersunbath_min_amount;
    }

    public void setSunCentersunbath_min_amount(int sunCentersunbath_min_amount) {
        this.sunCentersunbath_min_amount = sunCentersunbath_min_amount;
    }

    public int getSunCentersunbath_max_minutes() {
        return sunCentersunbath_max_minutes;
    }

    public void setSunCentersunbath_max_minutes(int sunCentersunbath_max_minutes) {
        this.sunCentersunbath_max_minutes = sunCentersunbath_max_minutes;
    }

    public int getSunCenterId() {
        return sunCenterId;
    }

    public void setSunCenterId(int sunCenterId) {
        this.sunCenterId = sunCenterId;
    }

    public String getSunCentersbcId() {
        return sunCentersbcId;
    }

    public void setSunCentersbcId(String sunCentersbcId) {
        this.sunCentersbcId = sunCentersbcId;
    }

    public String getSunBedTypeName() {
        return sunBedTypeName;
    }

    public void setSunBedTypeName(String sunBedTypeName) {
        this.sunBedTypeName = sunBedTypeName;
    }

    public String getPriceMinuteDefault() {
        return priceMinuteDefault;
    }

    public void setPriceMinuteDefault(String priceMinuteDefault) {
        this.priceMinuteDefault = priceMinuteDefault;
    }

    public String getSunBedTypeAmount() {
        return sunBedTypeAmount;
    }

    public void setSunBedTypeAmount(String sunBedTypeAmount) {
        this.sunBedTypeAmount = sunBedTypeAmount;
    }

    public String getSunbedName() {
        return sunbedName;
    }

    public void setSunbedName(String sunbedName) {
        this.sunbedName = sunbedName;
    }

    public String getTotalTimeMin() {
        return totalTimeMin;
    }

    public void setTotalTimeMin(String totalTimeMin) {
        this.totalTimeMin = totalTimeMin;
    }

    public String getTotalTimeSec() {
        return totalTimeSec;
    }

    public void setTotalTimeSec(String totalTimeSec) {
        this.totalTimeSec = totalTimeSec;
    }

    public String getPurchaseTotalAmount() {
        return purchaseTotalAmount;
    }

    public void setPurchaseTotalAmount(String purchaseTotalAmount) {
        this.purchaseTotalAmount = purchaseTotalAmount;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty fields, including the three set only by setters, in the order the Parcel
     * constructor reads them. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sunbedId);
        dest.writeString(sunBedStatus);
        // writeValue records a type tag along with the value, so a null flag survives the round
        // trip, which a primitive write could not express.
        dest.writeValue(SunbedIsBusy);
        dest.writeString(sunbedDescription);
        dest.writeString(createdTime);
        dest.writeInt(sunBedRoomNumber);
        dest.writeString(sunBedsbcdeviceid);
        dest.writeString(sunBedTypeId);
        dest.writeInt(sunCentersunbath_min_amount);
        dest.writeInt(sunCentersunbath_max_minutes);
        dest.writeInt(sunCenterId);
        dest.writeString(sunCentersbcId);
        dest.writeString(sunBedTypeName);
        dest.writeString(priceMinuteDefault);
        dest.writeString(sunBedTypeAmount);
        dest.writeString(sunbedName);
        dest.writeString(totalTimeMin);
        dest.writeString(totalTimeSec);
        dest.writeString(purchaseTotalAmount);
        dest.writeInt(sunbath_previous_purchase_amount);
    }

    /**
     * Required by the Parcelable contract. Android uses this static CREATOR to rebuild instances
     * through the protected Parcel constructor, and calls newArray to allocate typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<SunbedModel> CREATOR = new Parcelable.Creator<SunbedModel>() {
        @Override
        public SunbedModel createFromParcel(Parcel in) {
            return new SunbedModel(in);
        }

        @Override
        public SunbedModel[] newArray(int size) {
            return new SunbedModel[size];
        }
    };
}
