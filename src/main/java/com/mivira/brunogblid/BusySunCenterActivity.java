/*
 * Shows a screen with two buttons: one closes it, and the other only shows a short
 * feature-not-implemented toast and leaves the screen open.
 */
package com.mivira.brunogblid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class BusySunCenterActivity extends BaseActivity {

    Button proevnBUtton;
    Button avslutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busy_sun_center);

        initUIElements();
        initListeners();
    }

    private void initUIElements() {
        proevnBUtton=(Button)findViewById(R.id.proenButton);
        avslutButton=(Button)findViewById(R.id.avsLustButton);

    }

    private void initListeners() {
        // Closing finishes the activity with no result set and returns to whichever screen started
        // it.
        proevnBUtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity stays open; the toast is this button's only effect.
        avslutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message_feature_not_implemented), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
