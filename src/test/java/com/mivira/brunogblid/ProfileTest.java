/*
 * Signs a user in, starts the profile screen and checks the name it shows. It then clicks each
 * button in turn and checks which activity each click starts, plus the extras passed to the card
 * and terms screens. Last, it checks that the back button finishes the screen.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/** The profile shows the user's name and opens its six screens the way they expect to be opened. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsTheNameAndOpensItsScreens() {
        signedInUser();
        ProfileActivity profile = start(ProfileActivity.class);
        assertEquals("Kari Nordmann", text(profile, R.id.userNameLabel));

        assertEquals(RegisterActivity.class.getName(), open(profile, R.id.editButton));
        // The edit button must also set the static RegisterActivity.checkflag, which
        // RegisterTest's edit test sets to open the form for an existing user.
        assertTrue(RegisterActivity.checkflag);
        assertEquals(PinCodeEditActivity.class.getName(), open(profile, R.id.pincodeButton));
        // The card and terms buttons are clicked for the raw Intent rather than through open, so
        // their ComeFrom extra can be read as well as the target class.
        Intent card = click(profile, R.id.betalingButton);
        assertEquals(CardListActivity.class.getName(), screen(card));
        assertEquals(CardListActivity.ComeFrom.PROFILE_ACTIVITY, card.getSerializableExtra(CardListActivity.COME_FROM_EXTRA_NAME));
        assertEquals(CouponsListActivity.class.getName(), open(profile, R.id.couponButton));
        assertEquals(TasolHistoryActivity.class.getName(), open(profile, R.id.soltimerButton));
        Intent terms = click(profile, R.id.termsAndConditionsButton);
        assertEquals(TermsActivity.class.getName(), screen(terms));
        assertEquals(TermsActivity.ComeFrom.PROFILE_ACTIVITY, terms.getSerializableExtra(TermsActivity.COME_FROM_EXTRA_NAME));

        profile.findViewById(R.id.profileBackButton).performClick();
        assertTrue(profile.isFinishing());
    }
}
