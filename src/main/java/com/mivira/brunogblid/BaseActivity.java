/*
 * Base class for the app's screens, adding shared modal dialogs, navigation into AgeVerifiActivity
 * and a bank-status check. The dialog helpers build a custom Dialog from a layout and fill in its
 * texts and buttons. They make it non-cancelable, so only its buttons close it, and keep it in the
 * shared rdialog field. The age-verification and card-failure popups lead into AgeVerifiActivity
 * with a Mode taken from the user's choice or from the stored of-age flag. onDestroy dismisses
 * whichever of rdialog, pDialog and alertDialog is still showing, so subclasses that keep their
 * dialogs in these fields get that cleanup.
 */
package com.mivira.brunogblid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mivira.brunogblid.AgeVerifiActivity.Mode;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.api.BankStatusAsyncTaskForActivity;

public abstract class BaseActivity extends FragmentActivity
{
	public static final String TAG = "BaseActivity";
	/**
	 * Subclasses create this, for example in AgeVerifiActivity.initUIElements.
	 * launchBankStatusAsyncTask uses it without a null check, so it must be set before that call.
	 */
	public ProgressDialog pDialog;
	public AlertDialog alertDialog;
	/**
	 * Holds only the most recently shown dialog. Each show method replaces it, so onDestroy can
	 * dismiss only that one.
	 */
	public Dialog rdialog;
	/**
	 * Set by the two-button popups and pointing at the buttons of the latest one.
	 */
	protected Button btnsavepopup, btnClosePopup;

	/**
	 * The OK button calls onBackPressed, so the result is whatever the subclass's back handling
	 * does. AgeVerifiActivity, for example, records a cancel code and then steps back or closes.
	 */
	public void showModalDialogAndGetBack(String description)
	{
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		BaseActivity.this.showModalDialog(
				getResources().getString(R.string.error_dialog_title), description,
				clickListener);
	}

	/**
	 * Shows modal dialog to user with specified parameters.
	 * @param title          - title of the dialog
	 * @param description    - description of the dialog
	 * @param listener       - listener which is notified about user choice
	 */
	private void showModalDialog(String title, String description,
			View.OnClickListener listener)
	{
		// Uses the standard OK label; the overload below builds the dialog.
		String okLabel = getResources().getString(R.string.dialog_ok_button_label);
		showModalDialog(title, description, okLabel, listener);
	}

	
	private void showModalDialog(String title, String description,
			 String okLabel, View.OnClickListener listener) {
		// The listener alone decides what the button does. Nothing here dismisses the dialog, and
		// setCancelable(false) stops back presses and outside taps from closing it.
		rdialog = new Dialog(this);
		rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rdialog.setContentView(R.layout.dialog_modal);
		Button okBtn = (Button) rdialog.findViewById(R.id.ok_button);
		TextView dialogTitle = (TextView) rdialog.findViewById(R.id.modal_dialog_title);
		TextView dialogDescription = (TextView) rdialog
				.findViewById(R.id.modal_dialog_description);
		dialogTitle.setText(title);
		dialogDescription.setText(description);
		// A transparent window background lets only the layout's own shape show.
		rdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		okBtn.setText(okLabel);
		okBtn.setOnClickListener(listener);
		rdialog.setCancelable(false);
		rdialog.show();
	}

	/**
	 * Shows modal dialog to user about new version of the app which is available
	 * in the Play Market. Dialog requires user to update the app.
	 */
	public void showModalDialogAboutNewVersionOfTheApp()
	{
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the store app's market scheme first and falls back to the store web page
				// when no app handles it. The dialog is not dismissed, so it is still there when
				// the user returns.
				String appPackageName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException exc) {
					exc.printStackTrace();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		};

		String appUpdateDescription = getResources().getString(R.string.dialog_update_application_message);
		String updatebtnLabel = getResources().getString(R.string.dialog_update_application_button_label);
		BaseActivity.this.showModalDialog(
				getResources().getString(R.string.error_dialog_title), appUpdateDescription,
				updatebtnLabel, clickListener);
	}

	/**
	 * The ageverify argument is unboxed, so passing null throws NullPointerException. When it is
	 * true only the title is set and the description keeps its layout text; when it is false both
	 * are replaced.
	 */
	public void showAgeVerifyPopup(Boolean ageverify) {
		rdialog = new Dialog(this);
		rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
		rdialog.setCancelable(false);
		rdialog.setContentView(R.layout.dialog_age_verification_failure_two_buttons);
		TextView dialogTitle = (TextView) rdialog.findViewById(R.id.titleTextView);
		TextView dialogDescription = (TextView) rdialog.findViewById(R.id.detailsTextView);
		btnsavepopup = (Button) rdialog.findViewById(R.id.btn_save_popup);
		btnClosePopup = (Button) rdialog.findViewById(R.id.btn_close_popup);
		btnsavepopup.setText(this.getResources().getString(R.string.a1));
		btnClosePopup.setText(this.getResources().getString(R.string.a2));
		if (ageverify) {
			dialogTitle.setText(this.getResources().getString(R.string.a3));
		} else {
			dialogTitle.setText(this.getResources().getString(R.string.a4));
			dialogDescription.setText(this.getResources().getString(R.string.a5));
		}



		// Declining closes the dialog and the whole activity.
		btnClosePopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rdialog.dismiss();
				finish();
			}
		});

		btnsavepopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting always starts AGE_VERIFICATION mode, whichever screen showed the
				// popup.
				rdialog.dismiss();
				openAgeVerificationScreen(Mode.AGE_VERIFICATION);
			}
		});
		rdialog.show();
	}

	public void openAgeVerificationScreen()
	{
		openAgeVerificationScreen(Mode.AGE_VERIFICATION);
	}

	public void openAgeVerificationScreen(Mode ageVerifiMode)
	{
		Log.d(getClass().getName(), "Open AgeVerification/CardAdding screen in the following mode - " + ageVerifiMode);
		Intent intent = new Intent(BaseActivity.this, AgeVerifiActivity.class);
		intent.putExtra(AgeVerifiActivity.MODE_EXTRA_NAME, ageVerifiMode);
		startActivity(intent);
	}

	protected boolean isAgeVerified() {
		// Reads the stored of-age flag; nothing here refreshes it.
		return  SharedPreferenceHandler.getIsOfAge(this);
	}

	/**
	 * The retry button picks the mode from isAgeVerified, so a user who is not yet verified is
	 * sent through age verification instead of card adding.
	 */
	public void showCardFailedPopup() {
		rdialog = new Dialog(this);
		rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
		rdialog.setCancelable(false);
		rdialog.setContentView(R.layout.dialog_age_verification_success_two_buttons);
		TextView dialogTitle = (TextView) rdialog.findViewById(R.id.titleTextView);
		TextView dialogDescription = (TextView) rdialog.findViewById(R.id.detailsTextView);
		dialogTitle.setText(this.getResources().getString(R.string.a40));
		btnsavepopup = (Button) rdialog.findViewById(R.id.btn_save_popup);
		btnClosePopup = (Button) rdialog.findViewById(R.id.btn_close_popup);
		btnsavepopup.setText(this.getResources().getString(R.string.a37));
		btnClosePopup.setText(this.getResources().getString(R.string.a38));

		btnClosePopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rdialog.dismiss();
				finish();
			}
		});
		btnsavepopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAgeVerified()) {
					openAgeVerificationScreen(Mode.ADD_BANK);
				} else {
					openAgeVerificationScreen(Mode.AGE_VERIFICATION);
				}
				rdialog.dismiss();
			}
		});
		rdialog.show();

	}

	@Override
	protected void onDestroy() {

		// Each dismiss sits in its own try, so an exception from one dialog does not stop the
		// others or skip super.onDestroy().
		if (rdialog != null && rdialog.isShowing()) {
			try {
				rdialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (pDialog != null && pDialog.isShowing()) {
			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (alertDialog != null && alertDialog.isShowing()) {
			try {
				alertDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onDestroy();
	}

	public void launchBankStatusAsyncTask(String userId) {
		// Without a network only a toast is shown and no task starts. Otherwise the progress
		// dialog is made non-cancelable and shown before the task runs, and nothing here dismisses
		// it afterwards.
		if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {
			pDialog.setMessage(getResources().getString(R.string.a11));
			pDialog.setCancelable(false);
			pDialog.show();
			BankStatusAsyncTaskForActivity bankStatusAsyncTaskForActivity = new BankStatusAsyncTaskForActivity(
					BaseActivity.this);
			// The task gets this activity through its constructor and the user id as its only
			// parameter.
			bankStatusAsyncTaskForActivity.execute(userId);
		} else {
			String msg = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
			Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);

			toast.show();
		}
	}
}
