package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;

import com.mivira.brunogblid.Model.SunbedModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.backend.User;

/** TimeSetActivity's rules: time within the minimum amount and the maximum minutes, price floored to cents. */
public class TimeSetTest extends AppTest {

    private TimeSetActivity time;

    /** Clicks the button and returns the toast it raised, or null. */
    private String click(int id) {
        ShadowToast.reset();
        time.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void presetsAndPlusMinusStayWithinMinimumAmountAndMaximumMinutes() {
        signedInUser();
        time = timeSet("1001"); // 10 kr a minute, at least 50 kr, at most 20 minutes
        String belowMinimum = "Minstebeløpet er 50 kr.";
        assertEquals(belowMinimum, click(R.id.submitButton));
        assertNull(shadowOf(time).getNextStartedActivity());

        assertNull(click(R.id.button10));
        for (int i = 0; i < 5; i++) assertNull(click(R.id.minusButton));
        assertEquals("5 min", text(time, R.id.minLabel));
        assertEquals("Beløp: 50.00", text(time, R.id.amountLabel));
        assertEquals(belowMinimum, click(R.id.minusButton));
        assertEquals("5 min", text(time, R.id.minLabel));

        assertNull(click(R.id.button20));
        assertEquals("Lengste soltid er 20 minutter.", click(R.id.plusButton));
        assertEquals("20 min", text(time, R.id.minLabel));
        assertNull(click(R.id.button15));
        assertNull(click(R.id.plusButton));
        assertEquals("16 min", text(time, R.id.minLabel));

        time.sunbedModel.setSunCentersunbath_min_amount(150); // 15 minutes' worth
        assertEquals("Minstebeløpet er 150 kr.", click(R.id.button10));
        assertNull(click(R.id.button15)); // costs exactly the minimum
        assertEquals("15 min", text(time, R.id.minLabel));
        assertNull(click(R.id.button20));
        assertEquals("Beløp: 200.00", text(time, R.id.amountLabel));
        assertNull(click(R.id.button30)); // longer than the sunbed's 20 minutes
        assertEquals("20 min", text(time, R.id.minLabel));
    }

    @Test
    public void priceIsRoundedDownToWholeCents() {
        User user = signedInUser();
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("sunbedId", "2001");
        earlier.put("totalAmount", 61.0);
        user.purchases.add(earlier);
        time = timeSet("2001"); // 12 kr per 1 m 30 s; the last purchase of 61 kr buys 457.5 s, taken up to 458 s
        assertEquals("7 min", text(time, R.id.minLabel));
        assertEquals("38 sek", text(time, R.id.secLabel));

        click(R.id.plusButton); // 518 s cost 69.0666 kr
        assertEquals("Beløp: 69.06", text(time, R.id.amountLabel));
    }

    @Test
    public void theSunbedFromTheServerKeepsItsBusyFlagThroughAParcel() {
        signedInUser();
        time = timeSet("3001"); // sent as busy
        Parcel parcel = Parcel.obtain();
        time.sunbedModel.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SunbedModel passed = SunbedModel.CREATOR.createFromParcel(parcel);
        assertEquals(Boolean.TRUE, passed.getSunbedIsBusy());
        assertEquals("Bryggen Sol", passed.getSunbedName());
    }
}
