package com.mivira.brunogblid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivira.brunogblid.CouponsListActivity;
import com.mivira.brunogblid.Model.ValueCouponModel;
import com.mivira.brunogblid.R;

import java.util.List;

/**
 * List adapter for the user's value coupons; each row shows the coupon's code, amount and the date
 * it is valid until.
 */
public class CouponsAdapter extends ArrayAdapter<ValueCouponModel> {

    public CouponsAdapter(CouponsListActivity context, List<ValueCouponModel> valueCouponModels) {
        super(context, 0, valueCouponModels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ValueCouponModel valueCouponModel = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_value_coupon, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.couponCode = (TextView) convertView.findViewById(R.id.titleLabel);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.validUntil = (TextView) convertView.findViewById(R.id.valid_until);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.couponCode.setText(valueCouponModel.getCouponCode());
        // Concatenating picks the CharSequence overload of setText; a bare number would be read
        // as a string resource id.
        viewHolder.amount.setText(valueCouponModel.getAmount() + " kr");
        // A coupon without an end date has " - " here.
        viewHolder.validUntil.setText(valueCouponModel.getValidUntil());

        return convertView;
    }

    private class ViewHolder {
        TextView couponCode;
        TextView amount;
        TextView validUntil;
    }

}
