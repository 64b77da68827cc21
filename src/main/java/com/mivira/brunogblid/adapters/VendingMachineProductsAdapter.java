/*
 * Shows vending machine products as list rows with a name, price, image and buy button, backed by
 * ArrayAdapter's own list. Each bind puts the row into a loading state. A Glide request tied to
 * the host activity then swaps the spinner for the image once it arrives. The buy button hands the
 * row's product back to the host activity's showConfirmationDialog, which is why the adapter keeps
 * the concrete activity type.
 */
package com.mivira.brunogblid.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.VendingMachineProductsListActivity;

import java.util.List;

public class VendingMachineProductsAdapter extends ArrayAdapter<VendingMachineProductItemModel> {

    /**
     * The concrete host type is needed both as the Glide lifecycle owner and to call
     * showConfirmationDialog.
     */
    VendingMachineProductsListActivity activity;
    public VendingMachineProductsAdapter(VendingMachineProductsListActivity context, List<VendingMachineProductItemModel> vendingMachineProductItemModels) {
        // Passes 0 as the layout resource; getView here inflates list_item_vending_machine_product
        // itself.
        super(context, 0, vendingMachineProductItemModels);
        this.activity=context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Fetched once and kept final so the buy click listener below can capture this row's
        // product.
        final VendingMachineProductItemModel vendingMachineProductItemModel = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_vending_machine_product, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.vending_machine_product_image);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.vending_machine_product_name);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.vending_machine_product_price);
            viewHolder.buyButton = (Button) convertView.findViewById(R.id.buy_button);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.vending_machine_product_image_progress_bar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.productName.setText(vendingMachineProductItemModel.getProductName());
        // Appending an empty string turns the price into its text form before it reaches setText.
        viewHolder.productPrice.setText(vendingMachineProductItemModel.getPrice() + "");

        if(viewHolder.productImage != null) {
            // Reset to the loading state on every bind, since a recycled row may still show the
            // previous product's image.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.productImage.setVisibility(View.INVISIBLE);

            // viewHolder is assigned in two branches, so it is not effectively final; this final
            // copy lets the anonymous listener reach it.
            final ViewHolder capturedHolder = viewHolder;
            Glide.with(activity)
                    .load(vendingMachineProductItemModel.getProductImageURL())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The spinner is hidden so the row leaves its loading state; returning
                            // false lets Glide apply its own failure handling.
                            capturedHolder.progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        // On success the spinner is hidden and the image revealed; returning false
                        // lets Glide go on to put the drawable into the image view.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            capturedHolder.progressBar.setVisibility(View.INVISIBLE);
                            capturedHolder.productImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(viewHolder.productImage);
        }


        // The listener is replaced on every bind, so a recycled row's button always confirms the
        // product now shown, not the one it held before.
        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showConfirmationDialog(vendingMachineProductItemModel);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productPrice;
        Button buyButton;
        ProgressBar progressBar;
    }

}
