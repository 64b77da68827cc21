/*
 * Grants the camera permission, starts the scanner and, once its camera is open, feeds it a
 * generated preview frame carrying a QR code. The decoded text decides what opens. A sunbed URL
 * opens time selection with that sunbed id and finishes the scanner. A numbered vending-machine
 * URL opens the product list. Any other text toasts wrong_qr_code, starts nothing and leaves the
 * scanner open for further frames.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivira.brunogblid.Model.SunbedModel;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The back camera's preview frames are decoded and the QR text picks the next screen. */
public class QrScanTest extends AppTest {

    private static QRCodeScanActivity scanner() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scan = start(QRCodeScanActivity.class);
        // show reads the preview size from scan.camera, so the scanner's camera must be open
        // before any frame is fed.
        waitFor(() -> scan.camera != null);
        return scan;
    }

    /** Feeds the camera one NV21 preview frame showing a QR code of the text. */
    private static void show(QRCodeScanActivity scan, String text) throws Exception {
        Camera.Size size = scan.camera.getParameters().getPreviewSize();
        // The code is square and sized to the shorter side; for a 640×480 preview it is 480×480 in
        // the top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-size luma plane followed by half as many bytes of interleaved
        // chroma, hence width × height × 3 / 2; 640×480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            int x = i % size.width, y = i / size.width;
            boolean luma = i < size.width * size.height;
            // Luma bytes are 0 (black) where the code has a module and 255 (white) elsewhere;
            // every chroma byte is 128, meaning no colour.
            frame[i] = (byte) (!luma ? 128 : x < side && code.get(x, y) ? 0 : 255);
        }
        // Hands the frame to the scanner's preview callback as if the camera had produced it.
        shadowOf(scan.camera).invokePreviewCallback(frame);
    }

    @Test
    public void sunbedCodeOpensTimeSelectionForThatSunbed() throws Exception {
        QRCodeScanActivity scan = scanner();
        show(scan, "https://brunogblid.example/qr/sunbed/1001");
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(TimeSetActivity.class.getName(), screen(next));
        SunbedModel sunbed = next.getParcelableExtra(TimeSetActivity.SUNBED_MODEL_EXTRA_NAME);
        assertEquals("1001", sunbed.getSunbedId());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void onlySunbedOrNumberedVendingMachineTextsOpenAScreen() throws Exception {
        QRCodeScanActivity scan = scanner();
        String[] wrong = {"Brun og blid", "https://brunogblid.example/vendingmachine/abc",
                "https://brunogblid.example/sunbed/1001/extra"};
        for (String text : wrong) {
            // Clears the last toast so each input is judged by its own; the text is also passed as
            // the assertion message to name the failing input.
            ShadowToast.reset();
            show(scan, text);
            assertEquals(text, app().getString(R.string.wrong_qr_code), ShadowToast.getTextOfLatestToast());
            assertNull(text, shadowOf(scan).getNextStartedActivity());
        }
        // Rejected codes leave the scanner running, so the valid code below is read in the same
        // activity.
        assertFalse(scan.isFinishing());

        show(scan, "https://brunogblid.example/vendingmachine/501");
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(VendingMachineProductsListActivity.class.getName(), screen(next));
        VendingMachineProductItemModel machine =
                next.getParcelableExtra(VendingMachineProductsListActivity.VENDING_MACHINE_ITEM_MODEL_EXTRA_NAME);
        assertEquals(501, machine.getVendingMachineId());
    }
}
