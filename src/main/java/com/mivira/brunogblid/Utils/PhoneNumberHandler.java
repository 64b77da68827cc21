package com.mivira.brunogblid.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivira.brunogblid.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the country-code selector and the phone field of the host's layout (activity_login and
 * activity_register). The countries come from res/xml/countrycodes; a country code id is the
 * position of the country in that list, and the first one is selected until another is chosen.
 */
public class PhoneNumberHandler {

    public static final String TAG = PhoneNumberHandler.class.getSimpleName();

    private Activity activity;
    private TextView countryCodeTextView;
    private EditText phoneNumberEditText;

    private List<String> countryNames = new ArrayList<String>();
    private List<String> countryCodes = new ArrayList<String>();
    private int countryCodeID = 0;

    /**
     * Must be built after the host's setContentView, because it finds its views in that layout.
     */
    public PhoneNumberHandler(Activity activity) {
        this.activity = activity;
        countryCodeTextView = (TextView) activity.findViewById(R.id.countryCodeTextView);
        phoneNumberEditText = (EditText) activity.findViewById(R.id.phoneNumberEditText);

        loadCountryCodes();
        countryCodeTextView.setText(getCountryCode());

        countryCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryCodeDialog();
            }
        });
    }

    private void loadCountryCodes() {
        XmlResourceParser parser = activity.getResources().getXml(R.xml.countrycodes);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("country")) {
                    countryNames.add(parser.getAttributeValue(null, "name"));
                    countryCodes.add(parser.getAttributeValue(null, "code"));
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "Error occured while reading the country codes");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "Error occured while reading the country codes");
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    private void showCountryCodeDialog() {
        String[] items = new String[countryNames.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = countryNames.get(i) + " (" + countryCodes.get(i) + ")";
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.pick_country_code_dialog_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCountryCodeID(which);
                    }
                })
                .show();
    }

    /**
     * The selected prefix, such as "+47".
     */
    public String getCountryCode() {
        return countryCodes.get(countryCodeID);
    }

    public int getCountryCodeID() {
        return countryCodeID;
    }

    public void setCountryCodeID(int countryCodeID) {
        this.countryCodeID = countryCodeID;
        countryCodeTextView.setText(getCountryCode());
    }

    /**
     * The national number as typed, without the prefix.
     */
    public String getPhoneNumber() {
        return phoneNumberEditText.getText().toString().trim();
    }

    public void setPhoneNumber(String phoneNumber) {
        phoneNumberEditText.setText(phoneNumber);
    }

    /**
     * Prefix and national number, such as "+4712345678"; "" when no number is typed.
     */
    public String getFullPhoneNumber() {
        String phoneNumber = getPhoneNumber();
        if (phoneNumber.equals("")) {
            return "";
        }
        return getCountryCode() + phoneNumber;
    }

    /**
     * Locks the selector and the phone field, for the screen where the number was already
     * verified.
     */
    public void makeComponentNotEditable() {
        countryCodeTextView.setEnabled(false);
        phoneNumberEditText.setEnabled(false);
    }
}
