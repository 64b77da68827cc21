package com.mivira.brunogblid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivira.brunogblid.Model.Receipt;
import com.mivira.brunogblid.Model.SunbedModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receipt shown after a purchase, laid out like the receipts of ReceiptHistoryActivity. The
 * purchase task puts the Receipt under HISTORY_MODEL_EXTRA_NAME; the OK button goes to the home
 * screen.
 */
public class ReceiptActivity extends BaseActivity {

    public enum ReceiptMode {
        FROM_SERVER,
        LOCAL
    }

    /**
     * Read by the purchase task to decide whether it builds the receipt itself (LOCAL).
     */
    public static ReceiptMode localOrServerReceipt = ReceiptMode.LOCAL;
    public static String HISTORY_MODEL_EXTRA_NAME = "HISTORY_MODEL_EXTRA_NAME";
    /**
     * The sunbed of the last sunbed purchase, set by the purchase task just before this screen
     * starts; a sunbed receipt takes the sunbed's name, room and type from it.
     */
    public static SunbedModel sunbedModel;

    private TextView dateLabel, tvCompanyName, tvOrgNumber, stedValueLabel;
    private TextView romTxtLabel, romValueLabel, solariumTxtLabel, solariumValueLabel, soltidTxtLabel, soltidValueLabel;
    private TextView orderIdValue, purchaseValue, discountValue, totalValue, taxValue;
    private Button receiptOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        this.initUIElements();
        this.initListeners();

        // The purchase task puts null here when the record could not be read; the receipt then
        // stays empty.
        Receipt receipt = getIntent().getParcelableExtra(HISTORY_MODEL_EXTRA_NAME);
        if (receipt != null) {
            updateViews(receipt);
        }
    }

    private void initUIElements() {
        dateLabel = findViewById(R.id.dateLabel);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvOrgNumber = findViewById(R.id.tvOrgNumber);
        stedValueLabel = findViewById(R.id.stedValueLabel);
        romTxtLabel = findViewById(R.id.romTxtLabel);
        romValueLabel = findViewById(R.id.romValueLabel);
        solariumTxtLabel = findViewById(R.id.solariumTxtLabel);
        solariumValueLabel = findViewById(R.id.solariumValueLabel);
        soltidTxtLabel = findViewById(R.id.soltidTxtLabel);
        soltidValueLabel = findViewById(R.id.soltidValueLabel);
        orderIdValue = findViewById(R.id.orderIdValue);
        purchaseValue = findViewById(R.id.purchaseValue);
        discountValue = findViewById(R.id.discountValue);
        totalValue = findViewById(R.id.totalValue);
        taxValue = findViewById(R.id.taxValue);
        receiptOkButton = findViewById(R.id.receiptOkButton);
    }

    private void initListeners() {
        receiptOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReceiptActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Same texts and formats as ReceiptHistoryActivity.updatePopupViews.
     */
    private void updateViews(Receipt receipt) {
        Date receiptDate = new Date(Long.parseLong(receipt.getOrderDate()));
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa");
        dateLabel.setText(sdf.format(receiptDate));

        tvOrgNumber.setText(receipt.getOrgNumber());
        tvCompanyName.setText(receipt.getCompanyName());

        if (receipt.getOrderType() == Receipt.OrderType.SUNBED) {
            String sunbedName = receipt.getSunbedName();
            int roomNumber = receipt.getSunbedRoomNumber();
            String sunBedTypeName = receipt.getSunBedTypeName();
            String priceMinuteDefault = receipt.getPriceMinuteDefault();
            String sunBedTypeAmount = receipt.getSunBedTypeAmount();
            if (sunbedModel != null) {
                sunbedName = sunbedModel.getSunbedName();
                roomNumber = sunbedModel.getSunBedRoomNumber();
                sunBedTypeName = sunbedModel.getSunBedTypeName();
                priceMinuteDefault = sunbedModel.getPriceMinuteDefault();
                sunBedTypeAmount = sunbedModel.getSunBedTypeAmount();
            }

            stedValueLabel.setText("Brun og blid - " + sunbedName);
            romValueLabel.setText(roomNumber + "");

            // "minutes:seconds", e.g. "05:30" is shown as "5m 30s".
            String[] times = sunBedTypeAmount.split(":");
            solariumValueLabel.setText(sunBedTypeName + " (" + priceMinuteDefault + " kr - "
                    + Integer.parseInt(times[0]) + "m " + Integer.parseInt(times[1]) + "s)");

            // Ordered time is either "minutes:seconds" or a single minute value.
            String[] minutes = receipt.getOrderedMinute().split(":");
            if (minutes.length == 2) {
                soltidValueLabel.setText(minutes[0] + " " + getResources().getString(R.string.minutes_and) + " " + minutes[1] + " "
                        + getResources().getString(R.string.seconds));
            } else {
                soltidValueLabel.setText(Double.parseDouble(minutes[0])
                        + getResources().getString(R.string.minutes_and_0_seconds));
            }

            orderIdValue.setText(getResources().getString(R.string.receipt_order_label) + receipt.getOrderId());

            // The total is the amount after discount; the purchase line shows the undiscounted
            // amount.
            totalValue.setText(String.format("%.02f", ((float) (receipt.getTotalAmount() - receipt.getDiscount()))) + " kr");
            purchaseValue.setText(String.format("%.02f", ((float) receipt.getTotalAmount())) + " kr");
            taxValue.setText("(inkl. MVA kr. " + String.format("%.02f", ((float) receipt.getTax())) + ")");

            if (receipt.getDiscount() > 0) {
                discountValue.setText(String.format("%.02f", ((float) receipt.getDiscount())) + " kr");
            } else {
                discountValue.setText("-   ");
            }
        } else if (receipt.getOrderType() == Receipt.OrderType.VENDINGMACHINE) {
            stedValueLabel.setText("Brun og blid - " + receipt.getSunbedName());

            // The room and sunbed lines show the product and quantity; the time line is blank.
            romTxtLabel.setText(getResources().getString(R.string.receipt_product_name_label));
            solariumTxtLabel.setText(getResources().getString(R.string.receipt_quantity_label));
            soltidTxtLabel.setText("");

            romValueLabel.setText(receipt.getProductName());
            solariumValueLabel.setText(receipt.getProductQuantity() + "");
            soltidValueLabel.setText("");
            orderIdValue.setText(getResources().getString(R.string.receipt_order_label) + receipt.getOrderId());

            totalValue.setText(String.format("%.02f", ((float) (receipt.getTotalAmountProducts() - receipt.getDiscount()))) + " kr");
            purchaseValue.setText(String.format("%.02f", ((float) receipt.getTotalAmountProducts())) + " kr");
            taxValue.setText("(inkl. MVA kr. " + String.format("%.02f", ((float) receipt.getTax())) + ")");
            discountValue.setText(String.format("%.02f", ((float) receipt.getDiscount())) + " kr");
        }
    }
}
