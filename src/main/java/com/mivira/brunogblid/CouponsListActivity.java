/*
 * Shows the user's coupons and lets them add one by code. The list is fetched in onResume, so it
 * reloads on first start and on every return to the screen. onCreate creates pDialog before that
 * first onResume, which load needs. The add dialog passes the typed code to activateCoupon, which
 * stores it in the public mCouponCode field and starts the activation task with no arguments.
 */
package com.mivira.brunogblid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.NetworkUtil;
import com.mivira.brunogblid.api.CouponActivationAsyncTaskForActivity;
import com.mivira.brunogblid.api.GetCouponsListAsyncTaskForActivity;

public class CouponsListActivity extends BaseActivity {

    private ImageButton backButton;
    public ListView couponsListView;
    private ImageButton addButton;

    /**
     * Set just before the activation task starts, because execute passes that task no parameters.
     */
    public String mCouponCode;

    private ImageView homebutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_list);

        initUIElements();
        initListeners();

        pDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        load();
    }

    private void activateCoupon(String couponCode) {

        // The code is stored as typed, untrimmed and possibly empty, and no progress dialog is
        // shown for this request.
        mCouponCode = couponCode;

        CouponActivationAsyncTaskForActivity couponActivationAsyncTaskForActivity = new CouponActivationAsyncTaskForActivity(this);
        couponActivationAsyncTaskForActivity.execute();
    }

    public void load()
    {
        // Without a network, only a long toast is shown; the progress dialog and fetch are
        // skipped, and this code leaves the list unchanged.
        if (!NetworkUtil.isEnable(this))
        {
            String Text = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
            Toast toast = Toast.makeText(getApplicationContext(), Text, Toast.LENGTH_LONG);
            toast.show();

            return;
        }

        // The dialog is not cancelable, so back cannot close it while the fetch runs.
        pDialog.setMessage(getResources().getString(R.string.a11));
        pDialog.setCancelable(false);
        pDialog.show();

        GetCouponsListAsyncTaskForActivity getCouponsListAsyncTaskForActivity = new GetCouponsListAsyncTaskForActivity(this);
        getCouponsListAsyncTaskForActivity.execute();
    }

    private void initUIElements()
    {
        // Both fields are looked up by the same id, so they refer to one view; its last set
        // listener finishes the screen.
        homebutton = (ImageView) findViewById(R.id.backButton);
        couponsListView = (ListView) findViewById(R.id.lv_banner_images);
        backButton = (ImageButton) findViewById(R.id.backButton);
        addButton = (ImageButton) findViewById(R.id.addButton);
    }

    private void initListeners()
    {
        homebutton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {
                finish();

            }
        });


        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    public void showAddDialog()
    {

        // A new dialog is built per call and kept in the shared rdialog field so the button
        // listeners can dismiss it; it is not cancelable, so only Add or Cancel closes it.
        rdialog = new Dialog(CouponsListActivity.this);
        rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        rdialog.setCancelable(false);
        rdialog.setContentView(R.layout.dialog_add_coupon_new);
        final EditText couponCodeEditText = (EditText) rdialog.findViewById(R.id.coupon_code_edit_text);
        Button addButton = (Button) rdialog.findViewById(R.id.add_button);
        Button cancelButton = (Button) rdialog.findViewById(R.id.cancel_button);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Activation starts before the dialog is dismissed; the task runs in the
                // background, so dismissal does not wait for it.
                activateCoupon(couponCodeEditText.getText().toString());
                rdialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rdialog.dismiss();
            }
        });
        rdialog.show();

    }
}
