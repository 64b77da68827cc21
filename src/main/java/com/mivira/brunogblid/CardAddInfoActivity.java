/*
 * Shows an information screen whose single button closes it.
 */
package com.mivira.brunogblid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class CardAddInfoActivity extends BaseActivity {

    Button cardAddedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_add_info);

        initUIElements();
        initListeners();
    }

    private void initUIElements() {
        cardAddedButton=(Button)findViewById(R.id.cardAddedButton);

    }

    private void initListeners() {
        // Finishing sets no result, so the caller learns only that this screen has ended.
        cardAddedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
