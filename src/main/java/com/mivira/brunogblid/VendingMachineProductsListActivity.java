/*
 * Screen that lists a vending machine's products and starts a purchase check for one of them.
 * onCreate binds the views and the back button, takes the machine model passed in the launching
 * intent and creates the inherited progress dialog. It then calls load, which shows that dialog
 * and starts the product list task only when the network is available. showConfirmationDialog
 * presents one product with its image, name and price. Confirming stores that product, stamped
 * with the machine id, as the current model and starts the card ticket status task with this
 * activity.
 */
package com.mivira.brunogblid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;
import com.mivira.brunogblid.Utils.NetworkUtil;
import com.mivira.brunogblid.api.CardTicketStatusAsyncTaskForActivity;
import com.mivira.brunogblid.api.GetVendingMachineProductsListAsyncTaskForActivity;

public class VendingMachineProductsListActivity extends BaseActivity {
    public ListView productsListView;

    /**
     * Starts as an empty model, is replaced by the intent extra in getExtras, and is replaced
     * again by the product confirmed in the dialog.
     */
    public VendingMachineProductItemModel currentVendingMachineProductItemModel = new VendingMachineProductItemModel();

    private ImageView homebutton;

    /**
     * Intent extra key under which the launching screen passes the vending machine model that
     * getExtras reads.
     */
    public static String VENDING_MACHINE_ITEM_MODEL_EXTRA_NAME = "VENDING_MACHINE_ITEM_MODEL_EXTRA_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vending_machine_items_list);
        initUIElements();
        // Listeners are attached after initUIElements because they need homebutton already bound.
        // The progress dialog is created before load, which shows it.
        initListeners();
        getExtras();
        pDialog = new ProgressDialog(this);
        load();
    }

    private void getExtras(){
        currentVendingMachineProductItemModel = getIntent().getParcelableExtra(VENDING_MACHINE_ITEM_MODEL_EXTRA_NAME);
    }

    public void showConfirmationDialog(VendingMachineProductItemModel vendingMachineProductItemModel){
        // Copies the machine id from the current model onto the chosen product first. The product
        // passed in is later taken as the current model and must still carry that id.
        vendingMachineProductItemModel.setVendingMachineId(currentVendingMachineProductItemModel.getVendingMachineId());
        rdialog = new Dialog(this);
        rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rdialog.setContentView(R.layout.dialog_vending_machine_confirmation);
        rdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView dialogTitle = (TextView) rdialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(getResources().getString(R.string.vending_machine_item_confirm_dialog_title));

        final TextView productName = (TextView) rdialog.findViewById(R.id.vending_machine_product_name);
        final TextView price = (TextView) rdialog.findViewById(R.id.vending_machine_product_price);
        Button buyButton = (Button) rdialog.findViewById(R.id.buy_button);
        Button cancelButton = (Button) rdialog.findViewById(R.id.cancel_button);
        final ImageView productImage = (ImageView) rdialog.findViewById(R.id.vending_machine_product_image);

        final ProgressBar progressBar = (ProgressBar) rdialog.findViewById(R.id.vending_machine_product_image_progress_bar);
        productImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The image stays hidden behind the spinner until Glide reports it ready. Returning false
        // from both callbacks lets Glide go on to set the drawable, or handle the failure, as
        // usual. On failure the spinner stays visible and the image stays hidden.
        Glide.with(this).load(vendingMachineProductItemModel.getProductImageURL()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                productImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(productImage);

        productName.setText(vendingMachineProductItemModel.getProductName());
        // Appending an empty string turns the price into text for setText.
        price.setText(vendingMachineProductItemModel.getPrice() + "");

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
                // The dialog is dismissed first. The current model is then replaced, so the card
                // ticket status task, given this activity, starts with the confirmed product as
                // currentVendingMachineProductItemModel.
                currentVendingMachineProductItemModel = vendingMachineProductItemModel;
                new CardTicketStatusAsyncTaskForActivity(VendingMachineProductsListActivity.this).execute();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
            }
        });

        rdialog.show();
    }

    private void load() {
        // When offline, only a long toast is shown and no task starts, so the list stays empty and
        // the progress dialog never appears. When online, the dialog is made non-cancelable and
        // shown before the task is executed.
        if (!NetworkUtil.isEnable(this)) {
            String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            pDialog.setMessage(getResources().getString(R.string.a11));
            pDialog.setCancelable(false);
            pDialog.show();
            new GetVendingMachineProductsListAsyncTaskForActivity(this).execute();
        }
    }


    private void initUIElements() {
        homebutton = (ImageView) findViewById(R.id.backButton);

        productsListView = (ListView) findViewById(R.id.lv_banner_images);
    }

    private void initListeners() {
        homebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow only finishes this activity, returning to the screen beneath it.
                finish();
            }
        });
    }

}
