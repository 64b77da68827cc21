package com.mivira.brunogblid.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One purchase as shown on a receipt: a sunbed session or a vending machine product. Built from a
 * purchase record or a history item sent by the server, and passed between screens as a
 * Parcelable.
 */
public class Receipt extends BaseModel {

    public enum OrderType {
        SUNBED,
        VENDINGMACHINE
    }

    private long orderId;
    private String orderDate;
    private OrderType orderType;
    private String sunbedName;
    private int sunbedRoomNumber;
    private String sunBedTypeName;
    private String sunBedTypeAmount;
    private String priceMinuteDefault;
    private String orderedMinute;
    private double totalAmount;
    private double tax;
    private double discount;
    private String companyName;
    private String orgNumber;
    private String productName;
    private int productQuantity;
    private double totalAmountProducts;

    /**
     * Every key is optional; a missing key leaves "" or 0. The order date is kept as the text of
     * its epoch milliseconds. The type is read from "orderType" ("SUNBED" or "VENDINGMACHINE") and
     * stays null when the key is missing.
     */
    public Receipt(JSONObject jsonObject) {
        orderId = jsonObject.optLong("orderId");
        orderDate = String.valueOf(jsonObject.optLong("orderDate"));
        String type = jsonObject.optString("orderType");
        if (!TextUtils.isEmpty(type)) {
            orderType = OrderType.valueOf(type);
        }
        sunbedName = jsonObject.optString("sunbedName");
        sunbedRoomNumber = jsonObject.optInt("roomNumber");
        sunBedTypeName = jsonObject.optString("sunBedTypeName");
        sunBedTypeAmount = jsonObject.optString("sunBedTypeAmount");
        priceMinuteDefault = jsonObject.optString("priceMinuteDefault");
        orderedMinute = jsonObject.optString("orderedMinute");
        totalAmount = jsonObject.optDouble("totalAmount", 0);
        tax = jsonObject.optDouble("tax", 0);
        discount = jsonObject.optDouble("discount", 0);
        companyName = jsonObject.optString("companyName");
        orgNumber = jsonObject.optString("orgNumber");
        productName = jsonObject.optString("productName");
        productQuantity = jsonObject.optInt("productQuantity");
        totalAmountProducts = jsonObject.optDouble("totalAmountProducts", 0);
    }

    /**
     * A vending machine purchase: order data comes from the purchase record, the product name from
     * the bought item when it is known, otherwise from the record too.
     */
    public Receipt(VendingMachineProductItemModel vendingMachineProductItemModel, JSONObject jsonObject) {
        this(jsonObject);
        if (vendingMachineProductItemModel != null) {
            productName = vendingMachineProductItemModel.getProductName();
        }
        orderType = OrderType.VENDINGMACHINE;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them.
     */
    protected Receipt(Parcel in) {
        orderId = in.readLong();
        orderDate = in.readString();
        String type = in.readString();
        orderType = type == null ? null : OrderType.valueOf(type);
        sunbedName = in.readString();
        sunbedRoomNumber = in.readInt();
        sunBedTypeName = in.readString();
        sunBedTypeAmount = in.readString();
        priceMinuteDefault = in.readString();
        orderedMinute = in.readString();
        totalAmount = in.readDouble();
        tax = in.readDouble();
        discount = in.readDouble();
        companyName = in.readString();
        orgNumber = in.readString();
        productName = in.readString();
        productQuantity = in.readInt();
        totalAmountProducts = in.readDouble();
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Epoch milliseconds as text.
     */
    public String getOrderDate() {
        return orderDate;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public String getSunbedName() {
        return sunbedName;
    }

    public int getSunbedRoomNumber() {
        return sunbedRoomNumber;
    }

    public String getSunBedTypeName() {
        return sunBedTypeName;
    }

    /**
     * "minutes:seconds".
     */
    public String getSunBedTypeAmount() {
        return sunBedTypeAmount;
    }

    public String getPriceMinuteDefault() {
        return priceMinuteDefault;
    }

    /**
     * "minutes:seconds" or a single number of minutes.
     */
    public String getOrderedMinute() {
        return orderedMinute;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTax() {
        return tax;
    }

    public double getDiscount() {
        return discount;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOrgNumber() {
        return orgNumber;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public double getTotalAmountProducts() {
        return totalAmountProducts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeString(orderDate);
        dest.writeString(orderType == null ? null : orderType.name());
        dest.writeString(sunbedName);
        dest.writeInt(sunbedRoomNumber);
        dest.writeString(sunBedTypeName);
        dest.writeString(sunBedTypeAmount);
        dest.writeString(priceMinuteDefault);
        dest.writeString(orderedMinute);
        dest.writeDouble(totalAmount);
        dest.writeDouble(tax);
        dest.writeDouble(discount);
        dest.writeString(companyName);
        dest.writeString(orgNumber);
        dest.writeString(productName);
        dest.writeInt(productQuantity);
        dest.writeDouble(totalAmountProducts);
    }

    /**
     * Required by Parcelable so the platform can rebuild Receipt instances from a Parcel.
     */
    public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };
}
