/*
 * Builds the profile screen from activity_profile and binds each button to a screen start; the
 * only data it reads is the stored user name, refreshed on each resume. onCreate must set the
 * layout before initUIElements looks up the views, and initListeners must run after
 * initUIElements, because it attaches listeners to the fields that the lookup fills. Only the back
 * button finishes this screen; every other button starts a new screen on top of it, so coming back
 * lands here and onResume runs again.
 */
package com.mivira.brunogblid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivira.brunogblid.Utils.ServiceProvider;

/**
 * Profile screen opened from the home screen: shows the user's name and opens the screens for
 * editing the profile, the PIN code, the payment card, coupons, the sunbed history and the terms.
 */
public class ProfileActivity extends BaseActivity {

    private ImageButton profileBackButton;
    private TextView userNameLabel;
    /**
     * All are assigned in initUIElements and stay null before that, so initListeners and onResume
     * depend on that lookup having run first.
     */
    private Button editButton, pincodeButton, betalingButton, couponButton, soltimerButton, termsAndConditionsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        this.initUIElements();
        this.initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a name changed in the edit screen shows on return. The stored
        // name may be missing or the text "null".
        String name = ServiceProvider.getUserFullName(this);
        // When no usable name is stored, the label is not cleared and keeps what it last showed:
        // the layout's own text, or a name set on an earlier resume.
        if (name != null && !name.equals("null")) {
            userNameLabel.setText(name);
        }
    }

    private void initUIElements() {
        profileBackButton = findViewById(R.id.profileBackButton);
        userNameLabel = findViewById(R.id.userNameLabel);
        editButton = findViewById(R.id.editButton);
        pincodeButton = findViewById(R.id.pincodeButton);
        betalingButton = findViewById(R.id.betalingButton);
        couponButton = findViewById(R.id.couponButton);
        soltimerButton = findViewById(R.id.soltimerButton);
        termsAndConditionsButton = findViewById(R.id.termsAndConditionsButton);
    }

    private void initListeners() {
        profileBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent is built here, so the user returns to whichever screen started this
                // one.
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register screen works as the profile editor while this flag is set.
                RegisterActivity.checkflag = true;
                startActivity(new Intent(ProfileActivity.this, RegisterActivity.class));
            }
        });

        pincodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, PinCodeEditActivity.class));
            }
        });

        betalingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ProfileActivity.this, CardListActivity.class);
                // The extra carries which screen opened the card list, using the enum that
                // CardListActivity declares for its own key; the terms button below does the same
                // for TermsActivity.
                it.putExtra(CardListActivity.COME_FROM_EXTRA_NAME, CardListActivity.ComeFrom.PROFILE_ACTIVITY);
                startActivity(it);
            }
        });

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, CouponsListActivity.class));
            }
        });

        soltimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, TasolHistoryActivity.class));
            }
        });

        termsAndConditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ProfileActivity.this, TermsActivity.class);
                it.putExtra(TermsActivity.COME_FROM_EXTRA_NAME, TermsActivity.ComeFrom.PROFILE_ACTIVITY);
                startActivity(it);
            }
        });
    }
}
