/*
 * Hands a new token to PushTokenService.onNewToken for a signed-in user and waits until the
 * backend's user record holds it, since it arrives asynchronously.
 */
package com.mivira.brunogblid;

import com.mivira.brunogblid.app.PushTokenService;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.backend.User;

/** A new push token reaches the backend. */
public class PushTokenTest extends AppTest {

    @Test
    public void newTokenIsRegistered() {
        User user = signedInUser();
        PushTokenService service = Robolectric.buildService(PushTokenService.class).create().get();
        service.onNewToken("token-27");
        waitFor(() -> "token-27".equals(user.pushToken));
    }
}
