/*
 * Checks CardListActivity's two views: the card details with the holder's name when the user has a
 * card, and the add view when there is none. Card state lives on the user object in the in-process
 * backend, so the tests set cardId there and the screen reads it on its next load. The second test
 * adds a card through AgeVerifiActivity's ADD_BANK page and relies on the list loading again on
 * resume.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.backend.User;

/** The payment card screen. */
public class CardListTest extends AppTest {

    @Test
    public void cardIsShownWithHoldersNameAndCanBeDeleted() {
        User user = signedInUser();
        // Both are set on the backend's user before the screen starts, so its first request
        // already finds the card.
        user.ageVerified = true;
        user.cardId = "card-15";
        CardListActivity cards = start(CardListActivity.class);
        // The name label is filled only once the answer arrives, so the test waits for it; the
        // name is the signed-in user's first and last name.
        waitFor(() -> "Kari Nordmann".equals(cards.cardNameLabel.getText().toString()));
        assertEquals(View.VISIBLE, cards.cardInfoView.getVisibility());

        cards.findViewById(R.id.deleteCardButton).performClick();
        // Deleting first asks through rdialog with the delete-card alert; only its OK button sends
        // the delete.
        assertEquals(app().getString(R.string.DELETE_CARD_ALERT),
                text(cards.rdialog, R.id.tv_message));
        cards.rdialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> cards.cardInfoView.getVisibility() == View.INVISIBLE);
        // The backend's user loses its card, and the screen swaps the card view for the add view.
        assertNull(user.cardId);
        assertEquals(View.VISIBLE, cards.cardAddInfoView.getVisibility());
    }

    @Test
    public void plusAddsACardThroughTheCardPage() {
        User user = signedInUser();
        SharedPreferenceHandler.setIsOfAge(app(), true);
        // Built through a controller rather than start(), so the same activity can be paused and
        // resumed later.
        ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class).setup();
        CardListActivity cards = controller.get();
        // The progress dialog closing means the answer without a card has arrived.
        waitFor(() -> !cards.pDialog.isShowing());
        assertEquals(View.INVISIBLE, cards.cardInfoView.getVisibility());
        assertEquals(View.VISIBLE, cards.cardAddInfoView.getVisibility());

        cards.findViewById(R.id.plusBUtton).performClick();
        Intent next = waitForStarted(cards);
        assertEquals(AgeVerifiActivity.Mode.ADD_BANK, next.getSerializableExtra(AgeVerifiActivity.MODE_EXTRA_NAME));
        AgeVerifiActivity page = start(AgeVerifiActivity.class, next);
        WebView web = page.findViewById(R.id.webView1);
        // The card is put on the backend's user before the success URL is reported, so the next
        // load finds it.
        user.cardId = "card-new";
        // getCardAddedSuccessUrlString gives the success URL the page listens for; reporting it
        // sets the card-added code and ends the page.
        shadowOf(web).getWebViewClient().onPageStarted(web, ServiceProvider.getCardAddedSuccessUrlString(app()), null);

        // Pause then resume, as when the user comes back from the card page; the resumed list must
        // load again and now show the card.
        controller.pause().resume();
        waitFor(() -> "Kari Nordmann".equals(cards.cardNameLabel.getText().toString()));
        assertEquals(View.VISIBLE, cards.cardInfoView.getVisibility());
    }
}
