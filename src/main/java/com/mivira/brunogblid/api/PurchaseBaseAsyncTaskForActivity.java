/*
 * Handles the server's reply to a purchase request for both purchase tasks; subclasses supply the
 * URL, body and headers. On code PR000 it closes the progress dialog, builds the extra for
 * ReceiptActivity and replaces the whole task with that screen. The extra depends on
 * ReceiptActivity's static receipt mode and on which concrete task ran. Every other code shows the
 * server's description through the shared error dialog.
 */
package com.mivira.brunogblid.api;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.Model.Receipt;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;
import com.mivira.brunogblid.ReceiptActivity;
import com.mivira.brunogblid.RequiredPinCodeActivity;
import com.mivira.brunogblid.network.UrlResponse;

import org.json.JSONObject;

public abstract class PurchaseBaseAsyncTaskForActivity  extends  BaseAsyncTaskForActivity {


    public PurchaseBaseAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        String customCode = urlResponse.getCustomCode();
        if (customCode.equals("PR000")){
            Log.d(TAG, "Got PR000 code.");
            if (activity.pDialog != null) activity.pDialog.dismiss();

            Intent intent = new Intent(activity, ReceiptActivity.class);
            // NEW_TASK with CLEAR_TASK empties the existing task, so ReceiptActivity becomes its
            // root and Back does not lead to the purchase screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (ReceiptActivity.localOrServerReceipt == ReceiptActivity.ReceiptMode.FROM_SERVER) {
                // The Parcelable cast selects one putExtra overload, since a bare null would match
                // several; the receipt screen then gets an explicit null extra in server mode.
                intent.putExtra(ReceiptActivity.HISTORY_MODEL_EXTRA_NAME, (Parcelable) null);
            } else if (ReceiptActivity.localOrServerReceipt == ReceiptActivity.ReceiptMode.LOCAL) {
                // LOCAL mode requires the hosting activity to be a RequiredPinCodeActivity, or
                // this cast throws; the local name shadows the field inside this block.
                RequiredPinCodeActivity activity = ((RequiredPinCodeActivity)this.activity);
                Receipt receipt = null;

                // Exact class-name comparison means a further subclass of either purchase task
                // matches neither branch and sends a null receipt.
                if (getClass().getName().equals(PurchasePaymentAsyncTaskForActivity.class.getName())) {
                    ReceiptActivity.sunbedModel = RequiredPinCodeActivity.sunbedModel;

                    String recordStr = urlResponse.getRecord();
                    // An empty record, or a JSON or Receipt construction failure that is only
                    // printed, leaves receipt null.
                    if (!TextUtils.isEmpty(recordStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(recordStr);
                            receipt = new Receipt(jsonObject);
                            receipt.setOrderType(Receipt.OrderType.SUNBED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (getClass().getName().equals(PurchaseVendingMachineItemAsyncTaskForActivity.class.getName())) {
                    String recordStr = urlResponse.getRecord();
                    // The item model read here is the one the vending subclass used to build its
                    // request body.
                    VendingMachineProductItemModel currentVendingMachineProductItemModel = activity.currentVendingMachineProductItemModel;
                    if (!TextUtils.isEmpty(recordStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(recordStr);
                            receipt = new Receipt(currentVendingMachineProductItemModel, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // receipt can be null here, so ReceiptActivity must handle a missing receipt.
                intent.putExtra(ReceiptActivity.HISTORY_MODEL_EXTRA_NAME, receipt);
            }
            activity.startActivity(intent);
            activity.finish();
        } else if (customCode.equals("PRE001")) {
            Log.d(TAG, "Got PRE001 code.");
            // PRE001, PRE005, CDUE002 and unknown codes all end in the same dialog; only the log
            // line differs.
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        } else if (customCode.equals("PRE005")) {
            Log.d(TAG, "Got PRE005 code.");
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        } else if (customCode.equals("CDUE002")) {
            Log.d(TAG, "Got CDUE002 code.");
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        } else {
            Log.e(TAG, "Got unrecognised customCode - " + customCode);
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        }
    }
}
