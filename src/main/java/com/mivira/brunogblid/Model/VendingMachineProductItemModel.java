/*
 * Holds one vending-machine product (name, image address, price, item type id and machine id) and
 * lets it move between Android components as a Parcelable through CREATOR, the Parcel constructor
 * and writeToParcel. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them: machine id, item type id, name, image URL, price. Equality and hashing depend on the
 * product name alone.
 */
package com.mivira.brunogblid.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class VendingMachineProductItemModel extends BaseModel {

    /**
     * Android looks up this static field to rebuild instances from a Parcel; newArray only
     * allocates an array of the given size whose slots are all null.
     */
    public static final Parcelable.Creator<VendingMachineProductItemModel> CREATOR = new Parcelable.Creator<VendingMachineProductItemModel>() {
        @Override
        public VendingMachineProductItemModel createFromParcel(Parcel in) {
            return new VendingMachineProductItemModel(in);
        }

        @Override
        public VendingMachineProductItemModel[] newArray(int size) {
            return new VendingMachineProductItemModel[size];
        }
    };
    private long vendingMachineId;
    private String productName;
    private String productImageURL;
    private double price;
    private long itemTypeId;

    public VendingMachineProductItemModel() {
    }

    /**
     * Sets only the machine id; name and image URL stay null, and price and item type id stay
     * zero.
     */
    public VendingMachineProductItemModel(long id) {
        this.vendingMachineId = id;
    }

    /**
     * The first argument is stored as the item type id, not the machine id, which stays zero.
     */
    public VendingMachineProductItemModel(long id, String productName, String productImageURL, double price) {
        this.productName = productName;
        this.productImageURL = productImageURL;
        this.price = price;
        this.itemTypeId = id;
    }

    /**
     * Must read in the same order writeToParcel writes; swapping the two longs would silently
     * exchange machine id and item type id.
     */
    protected VendingMachineProductItemModel(Parcel in) {
        vendingMachineId = in.readLong();
        itemTypeId = in.readLong();
        productName = in.readString();
        productImageURL = in.readString();
        price = in.readDouble();
    }

    /**
     * Returns 0 because nothing written needs a special content flag such as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(vendingMachineId);
        dest.writeLong(itemTypeId);
        dest.writeString(productName);
        dest.writeString(productImageURL);
        dest.writeDouble(price);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImageURL() {
        return productImageURL;
    }

    public void setProductImageURL(String productImageURL) {
        this.productImageURL = productImageURL;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(long itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public long getVendingMachineId() {
        return vendingMachineId;
    }

    public void setVendingMachineId(long vendingMachineId) {
        this.vendingMachineId = vendingMachineId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VendingMachineProductItemModel that = (VendingMachineProductItemModel) o;

        // Two items are equal when their product names match, whatever their price, ids or image;
        // two items with the same name in a HashSet collapse into one.
        return productName.equals(that.productName);

    }

    @Override
    public int hashCode() {
        // Hashes the same name that equals compares, so equal items always hash alike.
        return productName.hashCode();
    }
}
