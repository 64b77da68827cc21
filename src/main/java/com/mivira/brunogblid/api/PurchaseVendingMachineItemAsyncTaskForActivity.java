/*
 * Sends a POST to /purchase/vendingmachine for the item currently selected on the hosting
 * RequiredPinCodeActivity, with an App-Version header. The body is built from that item's machine
 * id, item type and price, and the shared purchase base class handles the reply.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.RequiredPinCodeActivity;

import java.util.HashMap;
import java.util.Map;

public class PurchaseVendingMachineItemAsyncTaskForActivity extends PurchaseBaseAsyncTaskForActivity {


    public PurchaseVendingMachineItemAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getJSONString() {
        RequiredPinCodeActivity activity = ((RequiredPinCodeActivity)this.activity);
        // currentVendingMachineProductItemModel must be set before the task runs; the base class
        // reads it again when the reply arrives to build the receipt.
        return getJSONString(activity.currentVendingMachineProductItemModel.getVendingMachineId(),
                activity.currentVendingMachineProductItemModel.getItemTypeId(),
                activity.currentVendingMachineProductItemModel.getPrice());
    }


    /**
     * Numbers are written unquoted, e.g. ids 12 and 3 with price 2.5 give {"vendingMachineId":12,
     * "itemTypeId":3, "amount":2.5}; a whole price such as 2 appears as 2.0 because amount is a
     * double.
     */
    private String getJSONString(long vendingMachineId, long itemTypeId, double amount) {
        return "{\"vendingMachineId\":" + vendingMachineId + ", " +
                "\"itemTypeId\":" + itemTypeId + ", " +
                "\"amount\":" + amount +
                "}";
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        Map<String, String> extraHeadersMap = new HashMap<String, String>();
        try {
            // Same App-Version header as the other tasks: "a" plus versionName, omitted if the
            // package lookup fails.
            extraHeadersMap.put("App-Version", "a" + this.activity.getPackageManager().getPackageInfo(this.activity.getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return extraHeadersMap;
    }

    @Override
    protected String getApiUrl() {
        return "/purchase/vendingmachine";
    }

    @Override
    protected String getHttpRequestType() {
        return "POST";
    }
}
