/*
 * Value coupon holding an expiry text, an amount and a code. Its equals and hashCode compare all
 * three fields, so two coupons with the same values count as equal in sets and maps.
 */
package com.mivira.brunogblid.Model;

public class ValueCouponModel {
    private String validUntil;
    private double amount;
    private String couponCode;

    public ValueCouponModel(String validUntil, double amount, String couponCode) {
        this.validUntil = validUntil;
        this.amount = amount;
        this.couponCode = couponCode;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ValueCouponModel that = (ValueCouponModel) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        // This keeps equals consistent with the bit-based hash below.
        if (Double.compare(that.amount, amount) != 0) return false;
        if (validUntil != null ? !validUntil.equals(that.validUntil) : that.validUntil != null)
            return false;
        return couponCode != null ? couponCode.equals(that.couponCode) : that.couponCode == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = validUntil != null ? validUntil.hashCode() : 0;
        result = 31 * result + (couponCode != null ? couponCode.hashCode() : 0);
        // The double is hashed through its 64-bit pattern, folded into an int by xoring the high
        // and low halves, the same way Double.hashCode does.
        temp = Double.doubleToLongBits(amount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
