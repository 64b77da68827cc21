/*
 * Lets the user choose how long to use a sunbed, shows the price, and starts a card check before
 * payment. onCreate resets the shared ServiceProvider.CallBakCode, binds the views, reads the
 * SunbedModel extra and starts a task that is given this activity. All clicks go through one
 * onClick, which keeps currentlySelectedTimeInSeconds between a minimum taken from the model's
 * minimum amount and its maximum minutes, then redraws the labels. onResume picks a popup from the
 * value CallBakCode holds and resets it. The card-added popup writes the chosen time and price
 * into the model and opens the pin code screen.
 */
package com.mivira.brunogblid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivira.brunogblid.Model.SunbedModel;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.api.CardTicketStatusAsyncTaskForActivity;
import com.mivira.brunogblid.api.SunbedAmountAsyncTaskForActivity;

/**
 * Time Set for use Sunbed Activity
 */
public class TimeSetActivity extends BaseActivity implements View.OnClickListener
{
	public TextView amountLabel, minuteLabel, secondLabel, sunbedPriceLabel;
	/**
	 * Price per second of sunbed time; getCurrentlySelectedPrice multiplies by it and onClick
	 * divides the minimum amount by it.
	 */
	public double sunCenterPricePerSecond;
	/**
	 * Chosen duration in seconds; starts at 0, and within this file only onClick changes it.
	 */
	public int currentlySelectedTimeInSeconds;
	public Button buttonPlus, buttonMinus, submitButton;
	public ImageView priceBackButton;
	public Button button10, button15, button20, button30;
	public TextView locationname = null;
	public TextView roomName;
	
	/**
	 * Key for the Parcelable SunbedModel that getExtras reads; static but not final.
	 */
	public static String SUNBED_MODEL_EXTRA_NAME = "SUNBED_MODEL_EXTRA_NAME";
	public LinearLayout mLlInvisibleDummyPanel = null;
	public SunbedModel sunbedModel = null;
	
	/**
	 * Integer division drops the rest: 754 seconds gives 12.
	 */
	public int getCurrentlySelectedNumberOfMinutes()
	{
		return (this.currentlySelectedTimeInSeconds / 60);
	}

	/**
	 * What remains after whole minutes: 754 - 12 * 60 = 34.
	 */
	public int getCurrentlySelectedNumberOfSeconds()
	{
		return (this.currentlySelectedTimeInSeconds - getCurrentlySelectedNumberOfMinutes() * 60);
	}

	/**
	 * Seconds times price per second, rounded down to whole cents: 601 s at 0.0125 gives 7.5125,
	 * and floor(751.25) / 100 gives 7.51.
	 */
	public double getCurrentlySelectedPrice()
	{
		double shortenInSeconds = currentlySelectedTimeInSeconds;
		double amountToPay = shortenInSeconds * sunCenterPricePerSecond;
		amountToPay = Math.floor(amountToPay * 100) / 100;
		return amountToPay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_set);
		
		// Cleared on create so that a code left over from before does not open a popup in the
		// onResume that follows.
		ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeNone;
		
		initUIElements();
		initListeners();
		// Must run before any click, because onClick reads sunbedModel on every click.
		getExtras();
		getInfoAboutSunbed();
	}
	
	private void getInfoAboutSunbed() 
	{
		if(ServiceProvider.isNetworkAvailable(getApplicationContext())) 
		{
			// A non-cancelable dialog keeps the back key from closing it while the task runs.
			pDialog.setMessage(getResources().getString(R.string.a11));
			pDialog.setCancelable(false);
			pDialog.show();
			new SunbedAmountAsyncTaskForActivity(TimeSetActivity.this).execute();
		} 
		else 
		{
			String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
			// Without network the message is shown and the activity is finished right away.
			showModalDialogAndGetBack(message);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// CallBakCode works as a one-shot message: the matching popup is shown and the code is
		// then reset to none, so a later resume does not show it again. The two cancel codes show
		// nothing.
		if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifySuccess)
		{
			showAgeVerifySuccessPopup();
		}
		else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyError)
		{
			showAgeVerifyPopup(true);
		}
		else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyCancel)
		{
			
		}
		else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeCardAddedSuccess)
		{
			showCardAddedSuccessPopup();
		}
		else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeCardAddedCancel)
		{
			
		}
		
		ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeNone;
	}
	
	private void getExtras() 
	{
		// Reads the model that the caller put under SUNBED_MODEL_EXTRA_NAME.
		sunbedModel = getIntent().getParcelableExtra(SUNBED_MODEL_EXTRA_NAME);
	}
	
	

	private void initListeners() 
	{
		// Every control shares this activity's onClick, which branches on the view id.
		button10.setOnClickListener(this);
		button15.setOnClickListener(this);
		button20.setOnClickListener(this);
		button30.setOnClickListener(this);
		buttonMinus.setOnClickListener(this);
		buttonPlus.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		priceBackButton.setOnClickListener(this);
	}

	private void initUIElements()
	{
		pDialog = new ProgressDialog(this);
		mLlInvisibleDummyPanel = (LinearLayout) findViewById(R.id.ll_invisible_panel);
		mLlInvisibleDummyPanel.setVisibility(View.GONE);
		
		priceBackButton = (ImageView) findViewById(R.id.priceBackButton);
		
		button10 = (Button) findViewById(R.id.button10);
		button15 = (Button) findViewById(R.id.button15);
		button20 = (Button) findViewById(R.id.button20);
		button30 = (Button) findViewById(R.id.button30);
		buttonPlus = (Button) findViewById(R.id.plusButton);
		buttonMinus = (Button) findViewById(R.id.minusButton);

		submitButton = (Button) findViewById(R.id.submitButton);

		locationname = (TextView) findViewById(R.id.locationName);
		roomName = (TextView) findViewById(R.id.roomName);

		sunbedPriceLabel = (TextView) findViewById(R.id.priceLabel);
		minuteLabel = (TextView) findViewById(R.id.minLabel);
		secondLabel = (TextView) findViewById(R.id.secLabel);
		amountLabel = (TextView)findViewById(R.id.amountLabel);
		
		// Starting label texts, shown before any time is chosen.
		amountLabel.setText(getResources().getString(R.string.a26));
		minuteLabel.setText(getResources().getString(R.string.a27));
		secondLabel.setText(getResources().getString(R.string.a28));
	}

	@Override
	public void onClick(View v)
	{
		// The shortest time that reaches the minimum amount, rounded up: a minimum of 5.00 at
		// 0.0125 per second gives 400 s. It is worked out on every click, including back.
		int minAmountSeconds = (int) Math.ceil((sunbedModel.getSunCentersunbath_min_amount()) / sunCenterPricePerSecond);
		// A preset longer than the sunbed's maximum minutes selects the maximum, as plus stops there.
		int maxSeconds = sunbedModel.getSunCentersunbath_max_minutes() * 60;

		// The labels after the switch are redrawn for every case, including back and submit.
		switch (v.getId())
		{
			case R.id.priceBackButton :
				finish();
			break;
			case R.id.button10 :
				// BUTTON 10 MINUTES
				if ((10 * 60) >= minAmountSeconds)
				{
					currentlySelectedTimeInSeconds = Math.min(10 * 60, maxSeconds);
				}
				else 
				{
					Toast.makeText(	getApplicationContext(), 
									String.format(getString(R.string.MIN_AMOUNT_ALERT),	sunbedModel.getSunCentersunbath_min_amount()),
									Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.button15 : 
				// BUTTON 15 MINUTES
				if ((15 * 60) >= minAmountSeconds)
				{
					currentlySelectedTimeInSeconds = Math.min(15 * 60, maxSeconds);
				}
				else 
				{
					Toast.makeText(	getApplicationContext(), 
									String.format(getString(R.string.MIN_AMOUNT_ALERT),	sunbedModel.getSunCentersunbath_min_amount()),
									Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.button20 : 
				// BUTTON 20 MINUTES
				if ((20 * 60) >= minAmountSeconds) 
				{
					currentlySelectedTimeInSeconds = Math.min(20 * 60, maxSeconds);
				}
				else 
				{
					Toast.makeText(	getApplicationContext(), 
									String.format(getString(R.string.MIN_AMOUNT_ALERT),	sunbedModel.getSunCentersunbath_min_amount()),
									Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.button30 : 
				// BUTTON 30 MINUTES
				if ((30 * 60) >= minAmountSeconds)
				{
					currentlySelectedTimeInSeconds = Math.min(30 * 60, maxSeconds);
				}
				else 
				{
					Toast.makeText(	getApplicationContext(), 
									String.format(getString(R.string.MIN_AMOUNT_ALERT),	sunbedModel.getSunCentersunbath_min_amount()),
									Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.minusButton : 
				// MINUS BUTTON
				if (currentlySelectedTimeInSeconds > minAmountSeconds)
				{
					currentlySelectedTimeInSeconds -= (1 * 60);
					if (currentlySelectedTimeInSeconds < minAmountSeconds)
					{
						currentlySelectedTimeInSeconds = minAmountSeconds;
					}
				}
				else 
				{
					Toast.makeText(	getApplicationContext(), 
									String.format(getString(R.string.MIN_AMOUNT_ALERT),	sunbedModel.getSunCentersunbath_min_amount()), 
									Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.plusButton : 
				// PLUS BUTTON
				if ((currentlySelectedTimeInSeconds < ((sunbedModel.getSunCentersunbath_max_minutes()) * 60)))
				{
					currentlySelectedTimeInSeconds += (1 * 60);
					if (currentlySelectedTimeInSeconds > (sunbedModel.getSunCentersunbath_max_minutes() * 60))
					{
						currentlySelectedTimeInSeconds = (sunbedModel.getSunCentersunbath_max_minutes() * 60);
					}
				}
				else 
				{
					Toast.makeText(	getApplicationContext(),
									String.format(getString(R.string.MAX_SOLTIME_ALERT),sunbedModel.getSunCentersunbath_max_minutes()),
									Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.submitButton : 
				if(ServiceProvider.isNetworkAvailable(getApplicationContext())) 
				{
					// The price is checked again on submit because plus can choose a time below
					// the minimum: 60 s at 0.0125 costs 0.75, which is below 5.00.
					if (getCurrentlySelectedPrice() >= sunbedModel.getSunCentersunbath_min_amount()) 
					{
						pDialog.setMessage(getResources().getString(R.string.a11));
						pDialog.setCancelable(false);
						pDialog.show();
						new CardTicketStatusAsyncTaskForActivity(TimeSetActivity.this).execute();
					}
					else 
					{
						Toast.makeText(	getApplicationContext(),
										String.format(getString(R.string.MIN_AMOUNT_ALERT),	sunbedModel.getSunCentersunbath_min_amount()),
										Toast.LENGTH_SHORT).show();
					}
				} 
				else 
				{
					String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
					Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
					// The network error toast is centred on screen, unlike the other toasts here.
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				
			
			break;

		}

		int minutes = currentlySelectedTimeInSeconds / 60;
		int seconds = currentlySelectedTimeInSeconds - (minutes * 60);
		
		// Two decimals after the resource prefix, so a price of 7.5 shows as 7.50.
		amountLabel.setText(getResources().getString(R.string.a23)+ String.format("%.02f", getCurrentlySelectedPrice()));
		minuteLabel.setText(minutes + getResources().getString(R.string.a24));
		secondLabel.setText(seconds + getResources().getString(R.string.a25));
	}
	
	/**
	 * The continue button stores the chosen minutes, seconds and price in the model as strings. It
	 * then passes the model to RequiredPinCodeActivity through a static field and starts it with
	 * the sunbed flag. Close dismisses the dialog and finishes this activity.
	 */
	public void showCardAddedSuccessPopup() 
	{
		rdialog = new Dialog(TimeSetActivity.this);
		rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
		rdialog.setCancelable(false);
		rdialog.setContentView(R.layout.dialog_age_verification_success_two_buttons);
		TextView titleTextView = (TextView) rdialog.findViewById(R.id.titleTextView);
		TextView detailsTextView = (TextView) rdialog.findViewById(R.id.detailsTextView);
		detailsTextView.setText(getResources().getString(R.string.a35));
		titleTextView.setText(getResources().getString(R.string.a36));
		btnsavepopup = (Button) rdialog.findViewById(R.id.btn_save_popup);
		btnClosePopup = (Button) rdialog.findViewById(R.id.btn_close_popup);
		btnsavepopup.setText(getResources().getString(R.string.a37));
		btnClosePopup.setText(getResources().getString(R.string.a38));
		btnClosePopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdialog.dismiss();
				TimeSetActivity.this.finish();
			}
		});
		btnsavepopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int minutes = currentlySelectedTimeInSeconds / 60;
				int seconds = currentlySelectedTimeInSeconds - (minutes * 60);
				sunbedModel.setTotalTimeMin(String.valueOf(minutes));
				sunbedModel.setTotalTimeSec(String.valueOf(seconds));
				// Uses plain double-to-string conversion, not the two-decimal format of the label,
				// so 7.5 is stored as "7.5".
				sunbedModel.setPurchaseTotalAmount(""+getCurrentlySelectedPrice());
				// Passed by reference through a static field rather than as an intent extra, so
				// the next screen sees this same object.
				RequiredPinCodeActivity.sunbedModel = sunbedModel;
				
				Intent intent = new Intent(TimeSetActivity.this,RequiredPinCodeActivity.class);
				intent.putExtra(RequiredPinCodeActivity.FLAG_EXTRA_NAME, RequiredPinCodeActivity.SUNBED_EXTRA_VALUE);
				startActivity(intent);
				rdialog.dismiss();
				
			
			}
		});

		rdialog.show();
	}
	
	/**
	 * Uses the same layout as the card-added popup but keeps its default texts; continue opens age
	 * verification in ADD_BANK mode, and close finishes the activity.
	 */
	public void showAgeVerifySuccessPopup() 
	{
		rdialog = new Dialog(TimeSetActivity.this);
		rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
		rdialog.setCancelable(false);
		rdialog.setContentView(R.layout.dialog_age_verification_success_two_buttons);
		
		btnsavepopup = (Button) rdialog.findViewById(R.id.btn_save_popup);
		btnClosePopup = (Button) rdialog.findViewById(R.id.btn_close_popup);
		
		btnClosePopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdialog.dismiss();
				TimeSetActivity.this.finish();
			}
		});
		btnsavepopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openAgeVerificationScreen(AgeVerifiActivity.Mode.ADD_BANK);
				rdialog.dismiss();
			}
		});

		rdialog.show();
	}
	
	/**
	 * A single OK button closes both the dialog and this activity.
	 */
	public void openNotFound() 
	{
		rdialog = new Dialog(TimeSetActivity.this);
		rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
		rdialog.setCancelable(false);
		rdialog.setContentView(R.layout.popup_notfound);
		Button ok = (Button) rdialog.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rdialog.dismiss();
				TimeSetActivity.this.finish();
			}
		});

		rdialog.show();
	}
}
