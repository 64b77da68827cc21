/*
 * Starts three small screens in turn and clicks their buttons. On the busy-centre screen one
 * button only toasts the not-implemented message and another finishes the screen. The card-added
 * button finishes its screen. The QR-code screen shows the static bitmap and text set for it, and
 * its set-time button opens TimeSetActivity without finishing.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The busy-centre, card-added and QR-code screens open and their buttons do what they are coded to do. */
public class SmallScreensTest extends AppTest {

    @Test
    public void smallScreensButtonsDoWhatTheyAreCodedToDo() {
        BusySunCenterActivity busy = start(BusySunCenterActivity.class);
        busy.findViewById(R.id.avsLustButton).performClick();
        assertEquals(text(R.string.error_message_feature_not_implemented), ShadowToast.getTextOfLatestToast());
        assertFalse(busy.isFinishing());
        busy.findViewById(R.id.proenButton).performClick();
        assertTrue(busy.isFinishing());

        CardAddInfoActivity cardAdded = start(CardAddInfoActivity.class);
        cardAdded.findViewById(R.id.cardAddedButton).performClick();
        assertTrue(cardAdded.isFinishing());

        // resultImage and resultText are static fields the screen reads when it starts, so they
        // are set first; assertSame checks that the very same bitmap object is displayed.
        ShowQRCodeActivity.resultImage = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ShowQRCodeActivity.resultText = "https://api.backend.example/sunbed/1001";
        ShowQRCodeActivity code = start(ShowQRCodeActivity.class);
        assertSame(ShowQRCodeActivity.resultImage,
                ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrImage)).getDrawable()).getBitmap());
        assertEquals(ShowQRCodeActivity.resultText, text(code, R.id.resutlText));
        assertEquals(TimeSetActivity.class.getName(), open(code, R.id.setTimeButton));
        assertFalse(code.isFinishing());
    }
}
