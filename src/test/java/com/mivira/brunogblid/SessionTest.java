/*
 * Covers session upkeep between the app and the backend. A local HttpServer can take over
 * backend.url so every call gets a fixed status and body; the After method stops it and points
 * backend.url back. Tests check the relogin that a second Application.onCreate runs and the cookie
 * taken from Set-Cookie headers. They also cover relogin and repeat after an expired session, the
 * minimum-version prompt, error dialogs by status and body, and the sign-in prompt when relogin
 * fails.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.mivira.brunogblid.Utils.AppPreferenceUtil;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.Headers;
import com.mivira.brunogblid.network.UrlResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stub.backend.User;

/** Session upkeep: the login and its cookie, and how BaseAsyncTask routes what the backend answers. */
public class SessionTest extends AppTest {

    /**
     * Created by the first answerEveryCall and then reused; its handler reads status and body on
     * each request, so later calls only change the answer.
     */
    private HttpServer server;
    private int status;
    private String body;

    /** Points backend.url at a server that answers every call with this status and body. */
    private void answerEveryCall(int status, String body) throws IOException {
        this.status = status;
        this.body = body;
        // The server is already running; only the answer changes.
        if (server != null) return;
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
            // For sendResponseHeaders, −1 means no body, while 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(this.status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        // Points the app's calls at this server.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void backToStandIn() {
        if (server != null) server.stop(0);
        // Points the app back at backend.url() for the next test.
        System.setProperty("backend.url", backend.url());
    }

    /** Waits for a modal dialog (dialog_modal) other than the given one and returns it. */
    private static Dialog modalDialogAfter(Dialog previous) {
        // The dialog must be a new one and must hold modal_dialog_description, so a loop waiting
        // for the next error dialog never returns the one from the round before.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(R.id.modal_dialog_description) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void upgradeLogsInAgainAndSavesTheSession() {
        User user = signedInUser();
        // With no sessions left, only a fresh login can succeed. The changed first name shows
        // whether the profile is read back, and the stored password must survive the relogin.
        SharedPreferenceHandler.setUserPassword(app(), "9999");
        backend.sessions.clear();
        user.firstName = "Ola";
        // Running Application.onCreate again starts the relogin; the upgrade flag is set once it
        // has finished.
        app().onCreate();
        waitFor(() -> SharedPreferenceHandler.getUpgradeFlag(app()));
        String cookie = AppPreferenceUtil.getAppCookie(app());
        // The cookie is name=value, and the part after '=' is the session key the backend saved
        // for this user's full number.
        assertEquals(user.phoneNumberFull, backend.sessions.get(cookie.substring(cookie.indexOf('=') + 1)));
        assertEquals("Ola", SharedPreferenceHandler.getUserFirstName(app()));
        assertEquals(String.valueOf(user.id), SharedPreferenceHandler.getUserId(app()));
        assertEquals("Nordmann", SharedPreferenceHandler.getUserLastName(app()));
        assertEquals("1", SharedPreferenceHandler.getCityId(app()));
        assertEquals("2", SharedPreferenceHandler.getUserGender(app()));
        assertTrue(SharedPreferenceHandler.getKeyUserIsLegalInfoChecked(app()));
        assertEquals("9999", SharedPreferenceHandler.getUserPassword(app()));
    }

    @Test
    public void cookieIsTheFirstSetCookiesNameAndValue() {
        // Names match without case, values are trimmed, the status line's null name is dropped.
        Headers headers = new Headers();
        // A null name is the status line, which must be skipped.
        headers.add(null, "HTTP/1.1 200 OK");
        headers.add("set-cookie", " authenticationToken=abc; Path=/; HttpOnly ");
        headers.add("Set-Cookie", "other=1");
        // Only the first Set-Cookie counts: its name and value are kept, trimmed, and the
        // attributes after ';' are dropped.
        assertEquals("authenticationToken=abc", new UrlResponse(200, "", headers).getHeaderCookie());
        // Without any Set-Cookie header the cookie is null.
        assertNull(new UrlResponse(200, "", new Headers("Content-Type", "text/plain")).getHeaderCookie());
    }

    @Test
    public void expiredSessionLogsInAgainAndRepeatsTheCallWithItsMode() {
        // The card screen's bank status task has a mode; its UB000 answer then loads the card.
        User user = signedInUser();
        user.ageVerified = true;
        user.cardId = "card-26";
        // With every session cleared, the card screen's call is refused as expired. After one
        // relogin the call is repeated, the card name appears and exactly one new session exists.
        backend.sessions.clear();
        CardListActivity screen = start(CardListActivity.class);
        waitFor(() -> "Kari Nordmann".equals(screen.cardNameLabel.getText().toString()));
        assertEquals(1, backend.sessions.size());
    }

    @Test
    public void olderAppVersionThanTheBackendsMinimumOffersTheMarket() {
        String seeded = backend.minAppVersion;
        // Raises the backend's minimum version; the finally block restores the seeded value even
        // if starting the screen or waiting fails.
        backend.minAppVersion = "1.0.1";
        CouponsListActivity screen;
        Dialog dialog;
        try {
            screen = start(CouponsListActivity.class);
            dialog = modalDialogAfter(null);
        } finally {
            backend.minAppVersion = seeded;
        }
        assertEquals(screen.getString(R.string.dialog_update_application_message),
                text(dialog, R.id.modal_dialog_description));
        dialog.findViewById(R.id.ok_button).performClick();
        Intent market = waitForStarted(screen);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // OK opens the store page for the app's own package.
        assertEquals("market://details?id=" + screen.getPackageName(), market.getDataString());
    }

    @Test
    public void answersAreRoutedByStatusAndBody() throws Exception {
        // An empty or unreadable 200 body and an unreachable backend give the null-JSON error; any
        // other status an error without description. OK goes back from the screen.
        String[][] answers = {{"200", ""}, {"200", "<html>"}, {"500", "{}"}, {"refused", ""}};
        Dialog dialog = null;
        for (String[] answer : answers) {
            if (answer[0].equals("refused")) server.stop(0);
            else answerEveryCall(Integer.parseInt(answer[0]), answer[1]);
            CouponsListActivity screen = start(CouponsListActivity.class);
            // Passing the previous dialog makes each round wait for its own new dialog.
            dialog = modalDialogAfter(dialog);
            assertEquals(screen.getString(R.string.error_dialog_title), text(dialog, R.id.modal_dialog_title));
            // Status 500 gives an empty description, while every other row gives
            // NULL_JSON_ERROR_MESSAGE; in each case OK finishes the screen.
            assertEquals(answer[0].equals("500") ? "" : screen.getString(R.string.NULL_JSON_ERROR_MESSAGE),
                    text(dialog, R.id.modal_dialog_description));
            dialog.findViewById(R.id.ok_button).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void failedReloginAfter401AsksToSignInAgain() {
        User user = signedInUser();
        // With the user gone from the backend, the relogin after a 401 fails; the dialog's OK then
        // opens LoginActivity.
        backend.users.remove(user.phoneNumberFull);
        CouponsListActivity screen = start(CouponsListActivity.class);
        Dialog dialog = modalDialogAfter(null);
        assertEquals(screen.getString(R.string.failed_to_authenticate_message), text(dialog, R.id.modal_dialog_description));
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(LoginActivity.class.getName(), screen(waitForStarted(screen)));
    }
}
