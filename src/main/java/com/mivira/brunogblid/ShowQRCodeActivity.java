/*
 * Shows a QR image and its text, both read from static fields that must be set before this screen
 * starts, and offers a button that opens TimeSetActivity on top of it.
 */
package com.mivira.brunogblid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowQRCodeActivity extends BaseActivity {

    private ImageView qrImageView;
    private TextView resultTextView;
    private Button setTimeButton;

    /**
     * Static handoff: both values are read only in onCreate, so later changes do not show, and a
     * null image leaves the view empty.
     */
    public static Bitmap resultImage = null;
    public static String resultText = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qrcode);

        qrImageView = (ImageView) findViewById(R.id.qrImage);
        resultTextView = (TextView) findViewById(R.id.resutlText);
        setTimeButton = (Button) findViewById(R.id.setTimeButton);

        qrImageView.setImageBitmap(resultImage);
        resultTextView.setText(resultText);

        setTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newViewIntent = new Intent(ShowQRCodeActivity.this , TimeSetActivity.class);
                ShowQRCodeActivity.this.startActivity(newViewIntent);
            }
        });
    }

}
