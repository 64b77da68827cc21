/*
 * Hands LoginActivity's phone-verification task answers with codes set by hand. Each case checks
 * that the modal dialog shows the description sent with the answer and that no other screen
 * starts.
 */
package com.mivira.brunogblid.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mivira.brunogblid.AppTest;
import com.mivira.brunogblid.LoginActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.network.Headers;
import com.mivira.brunogblid.network.UrlResponse;

import org.junit.Test;

/** The phone-login codes the stand-in never sends (URE002 comes from it, see LoginFlowTest). */
public class LoginErrorCodesTest extends AppTest {

    @Test
    public void otherLoginCodesShowTheServersDescription() {
        // URE005 and the unknown URE999 both take the path that shows customDescription. A fresh
        // LoginActivity for each code means each dialog is read from its own screen.
        for (String code : new String[] {"URE005", "URE999"}) {
            LoginActivity login = start(LoginActivity.class);
            UrlResponse answer = new UrlResponse(200, "", new Headers());
            answer.setCustomCode(code);
            answer.setCustomDescription("Beskrivelse " + code);
            new VerifyPhoneAsyncTaskForActivity(login).onPostExecute(answer);
            TextView description = login.rdialog.findViewById(R.id.modal_dialog_description);
            assertEquals("Beskrivelse " + code, description.getText().toString());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }
}
