/*
 * Binds the base task's UI hooks to a BaseActivity. Dialogs use the dialog_modal layout and are
 * stored in the activity's rdialog field, and the progress dialog is the activity's pDialog. Error
 * dialogs call onBackPressed when OK is tapped, while the relogin variant clears the task and
 * opens LoginActivity. On a 401 it runs UpdateUserAuthenticationLoader; when that succeeds it
 * builds a fresh task of the same concrete class and executes it with the saved CurrentMode. That
 * rebuild uses reflection, so each subclass needs a constructor taking one BaseActivity.
 */
package com.mivira.brunogblid.api;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.LoginActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UpdateUserAuthenticationLoader;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseAsyncTaskForActivity extends BaseAsyncTask {

    /**
     * The same object is also the base's context; subclasses cast it to the screen they serve.
     */
    protected BaseActivity activity;

    public BaseAsyncTaskForActivity(BaseActivity baseActivity) {
        super(baseActivity);
        activity = baseActivity;

    }

    @Override
    protected void showModalDialogAboutNewVersionOfTheApp() {
        activity.showModalDialogAboutNewVersionOfTheApp();
    }

    @Override
    protected void dismissDialog() {
        // pDialog may be null on screens that have no progress dialog, so it is checked first.
        if (activity.pDialog != null) {
            activity.pDialog.dismiss();
        }
    }

    @Override
    protected void showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack() {
        // Shares the error title and back-on-OK behaviour of the method below, with the fixed
        // NULL_JSON_ERROR_MESSAGE text.
        showModalDialogWithMessageAndErrordTitleAndGetBack(activity.getString(R.string.NULL_JSON_ERROR_MESSAGE));
    }

    @Override
    protected void showModalDialogWithMessageAndErrordTitleAndGetBack(String message) {
        Log.e(getClass().getName(), message);
        showModalDialogWithMessageAndGetBack(activity.getResources().getString(R.string.error_dialog_title), message);
    }

    /**
     * With isNeedRelogin false, OK only closes the dialog; with true it also stores the app state
     * "register", starts LoginActivity in a fresh task and finishes this activity.
     */
    public void showModalDialogWithMessageAndErrordTitle(String message, final boolean isNeedRelogin) {
        Log.e(getClass().getName(), message);
        showModalDialogWithMessageDescriptionAndClickListener
                (activity.getResources().getString(R.string.error_dialog_title),
                        message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(getClass().getName(), "Clicked OK button, closing modal diaog.");
                        activity.rdialog.dismiss();
                        if (isNeedRelogin) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // CLEAR_TASK takes effect only together with NEW_TASK; with both, the
                            // back stack is emptied, so Back cannot return to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SharedPreferenceHandler.setAppState(activity, "register");
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                });
    }

    public void showModalDialogWithMessageAndGetBack(String title, String description) {
        showModalDialogWithMessageDescriptionAndClickListener(title, description, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK triggers the activity's back handling; the dialog itself is not dismissed
                // here.
                activity.onBackPressed();
            }
        });
    }

    public void showModalDialogWithMessageDescriptionAndClickListener(String title, String description, View.OnClickListener listener) {
        // Each call replaces activity.rdialog with a new dialog, so the relogin listener's
        // rdialog.dismiss acts on whichever dialog was created last.
        activity.rdialog = new Dialog(activity);
        activity.rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.rdialog.setContentView(R.layout.dialog_modal);
        Button okButonDialog = (Button) activity.rdialog.findViewById(R.id.ok_button);
        final TextView modal_dialog_title = (TextView) activity.rdialog.findViewById(R.id.modal_dialog_title);
        final TextView modal_dialog_description = (TextView) activity.rdialog.findViewById(R.id.modal_dialog_description);
        modal_dialog_title.setText(title);
        modal_dialog_description.setText(description);
        // Clearing the window background leaves only what the layout draws visible.
        activity.rdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        okButonDialog.setOnClickListener(listener);
        activity.rdialog.show();
    }

    @Override
    protected void updateUserAuthenticationInfo() {
        // The loader is given the activity; its result decides between repeating the request and
        // sending the user to log in.
        UpdateUserAuthenticationLoader updateUserAuthenticationLoader = new UpdateUserAuthenticationLoader(new UpdateUserAuthenticationLoader.OnLoadUserAuthenticaton() {
            @Override
            public void onLoadFinished(boolean success) {
                if (success) {
                    BaseAsyncTaskForActivity instance = null;
                    try {
                        // Re-create the same task type to repeat the request after re-authentication
                        instance = BaseAsyncTaskForActivity.this.getClass().getDeclaredConstructor(BaseActivity.class).
                                newInstance(activity);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    // The retried task runs with the mode the first one had.
                    instance.execute(CurrentMode);
                } else {
                    // The progress dialog, where the screen has one, is dismissed; the failure
                    // dialog then leads to relogin.
                    if (activity.pDialog != null) {
                        activity.pDialog.dismiss();
                    }
                    showModalDialogWithMessageAndErrordTitle(activity.getString(R.string.failed_to_authenticate_message), true);
                }
            }
        }, activity);

        // The failed task's own onPostExecute shows nothing for a 401, so the retry or the relogin
        // dialog comes only from this callback.
        updateUserAuthenticationLoader.execute();
    }
}
