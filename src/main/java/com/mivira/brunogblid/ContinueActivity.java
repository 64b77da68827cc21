/*
 * Greets the user by name and lets them go on to registration. The register button records the app
 * state "register", starts MainActivity and finishes this screen, so back does not return to it.
 */
package com.mivira.brunogblid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;

public class ContinueActivity extends BaseActivity
{
    ImageView continueBuuton;
    Button registerButton;
    TextView userTitleLabel;
    Boolean  agreeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue);

        agreeFlag       = false;
        registerButton  = (Button)findViewById(R.id.button1);
        continueBuuton  = (ImageView)findViewById(R.id.continueImageView);
        userTitleLabel  = (TextView)findViewById(R.id.nameTitleLabel);

        String name = ServiceProvider.getUserFullName(this.getApplicationContext());
        // The literal text "null" is treated the same as a missing name, so the greeting then
        // shows without a name.
        if(name != null && !name.equals("null"))
        {
            userTitleLabel.setText(getResources().getString(R.string.a6) +  " " + name);
        }
        else
        {
            userTitleLabel.setText(getResources().getString(R.string.a6));
        }


        continueBuuton.setImageResource(R.drawable.allreadyusrtick);

        registerButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {

                // The state is saved before MainActivity starts, so it is already stored when that
                // screen opens.
                SharedPreferenceHandler.setAppState(ContinueActivity.this, "register");
                Intent registerIntent = new Intent(ContinueActivity.this, MainActivity.class);
                startActivity(registerIntent);
                finish();

                return;
            }
        });
    }
}
