/*
 * Drives purchases against the backend used by the tests. A signed-in user with a card id picks
 * sunbed time or a vending-machine product, then enters the PIN on RequiredPinCodeActivity. The
 * purchase is then checked both in the user's recorded purchases and on ReceiptActivity. Each
 * screen in the chain is started by hand from the Intent the previous one started: time or list,
 * then PIN, then receipt. Other tests cover a receipt built from a JSON history record, the
 * card-failed popup for a user without a card, and a wrong PIN that records nothing.
 */
package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivira.brunogblid.Model.Receipt;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;

import org.json.JSONObject;
import org.junit.Test;

import stub.backend.User;

/** Buying sunbed time or a product with the card on file, after the PIN, and the receipt. */
public class PurchaseTest extends AppTest {

    /**
     * Adds the card id the purchase path needs;
     * withoutAUsableCardTheCardFailedPopupOffersTheWebCheck leaves it out and gets the card-failed
     * popup instead of the PIN screen.
     */
    private static User userWithCard() {
        User user = signedInUser();
        user.cardId = "card-17";
        return user;
    }

    @Test
    public void sunbedTimeIsPaidAfterThePinAndTheReceiptShown() {
        User user = userWithCard();
        TimeSetActivity time = timeSet("1001");
        assertEquals("Sentrum Sol", text(time, R.id.locationName));
        // button15 picks 15 minutes; the amount label, the recorded "15:0" and the receipt's "15
        // minutes and 0 seconds" all follow from that one choice.
        time.findViewById(R.id.button15).performClick();
        assertEquals("Beløp: 150.00", text(time, R.id.amountLabel));
        time.findViewById(R.id.submitButton).performClick();

        // The time screen only starts the PIN screen; the test builds that screen from the started
        // Intent so the PIN screen sees the extras the time screen put on it.
        RequiredPinCodeActivity pin = start(RequiredPinCodeActivity.class, waitForStarted(time));
        enterPin(pin, "1234");
        // The purchase is made when the PIN is accepted: it is already in user.purchases once the
        // PIN screen has started its next screen, the receipt.
        Intent next = waitForStarted(pin);
        assertEquals(1, user.purchases.size());
        // orderedMinute is recorded as minutes and seconds joined by a colon, here 15 and 0.
        assertEquals("15:0", user.purchases.get(0).get("orderedMinute"));

        ReceiptActivity receipt = start(ReceiptActivity.class, next);
        assertEquals("Brun og blid - Sentrum Sol", text(receipt, R.id.stedValueLabel));
        assertEquals("15 minutter og 0 sekunder", text(receipt, R.id.soltidValueLabel));
        assertEquals("150.00 kr", text(receipt, R.id.totalValue));
    }

    @Test
    public void productIsBoughtFromTheVendingMachineAfterThePin() {
        User user = userWithCard();
        // Opens the product list for vending machine 501, the same id QrScanTest routes to this
        // screen from a scanned code.
        Intent intent = new Intent(app(), VendingMachineProductsListActivity.class).putExtra(
                VendingMachineProductsListActivity.VENDING_MACHINE_ITEM_MODEL_EXTRA_NAME, new VendingMachineProductItemModel(501));
        VendingMachineProductsListActivity list = start(VendingMachineProductsListActivity.class, intent);
        // The adapter is set only after the products load, so the test waits for it; populateItems
        // then lays out the rows so getChildAt returns them.
        waitFor(() -> list.productsListView.getAdapter() != null);
        shadowOf(list.productsListView).populateItems();
        // Row index 1 is expected to be the half-litre water, whose receipt total below is 25.00
        // kr.
        View row = list.productsListView.getChildAt(1);
        assertEquals("Vann 0,5 l", ((TextView) row.findViewById(R.id.vending_machine_product_name)).getText().toString());
        row.findViewById(R.id.buy_button).performClick();
        // The row's buy button opens a confirm dialog (rdialog), and that dialog's own buy_button
        // goes on to start the PIN screen.
        list.rdialog.findViewById(R.id.buy_button).performClick();

        RequiredPinCodeActivity pin = start(RequiredPinCodeActivity.class, waitForStarted(list));
        enterPin(pin, "1234");
        ReceiptActivity receipt = start(ReceiptActivity.class, waitForStarted(pin));
        assertEquals("Vann 0,5 l", user.purchases.get(0).get("productName"));
        assertEquals("Vann 0,5 l", text(receipt, R.id.romValueLabel));
        assertEquals("25.00 kr", text(receipt, R.id.totalValue));
    }

    @Test
    public void receiptShowsThePurchaseAmountsAndOkGoesHome() throws Exception {
        JSONObject record = new JSONObject().put("orderId", 10099).put("orderDate", 1700000000000L)
                .put("productName", "Aftersun").put("productQuantity", 1).put("totalAmountProducts", 119.5)
                .put("tax", 23.9).put("discount", 19.5).put("sunbedName", "Bryggen Sol")
                .put("companyName", "Prøvesol Vest AS").put("orgNumber", "999 000 002");
        Intent intent = new Intent(app(), ReceiptActivity.class)
                .putExtra(ReceiptActivity.HISTORY_MODEL_EXTRA_NAME, new Receipt(null, record));
        ReceiptActivity receipt = start(ReceiptActivity.class, intent);
        assertEquals("Ordrenr.: 10099", text(receipt, R.id.orderIdValue));
        assertEquals("119.50 kr", text(receipt, R.id.purchaseValue));
        assertEquals("19.50 kr", text(receipt, R.id.discountValue));
        // The expected values show that the total is the purchase minus the discount, 119.50 −
        // 19.50 = 100.00. Tax 23.90 is only shown as included VAT and is not added.
        assertEquals("100.00 kr", text(receipt, R.id.totalValue));
        assertEquals("(inkl. MVA kr. 23.90)", text(receipt, R.id.taxValue));
        assertEquals("Prøvesol Vest AS", text(receipt, R.id.tvCompanyName));

        receipt.findViewById(R.id.receiptOkButton).performClick();
        // OK starts MainActivity and also finishes the receipt.
        assertEquals(MainActivity.class.getName(), screen(shadowOf(receipt).getNextStartedActivity()));
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void withoutAUsableCardTheCardFailedPopupOffersTheWebCheck() {
        signedInUser();
        TimeSetActivity time = timeSet("1001");
        // The user has no card id, so submitting 10 minutes ends in the card-failed popup rather
        // than the PIN screen.
        time.findViewById(R.id.button10).performClick();
        time.findViewById(R.id.submitButton).performClick();
        // The popup appears only after the backend answers, hence the wait on rdialog.
        waitFor(() -> time.rdialog != null);
        assertEquals(app().getString(R.string.a40), text(time.rdialog, R.id.titleTextView));
        // The popup's btn_save_popup opens AgeVerifiActivity in AGE_VERIFICATION mode, which the
        // test name calls the web check.
        time.rdialog.findViewById(R.id.btn_save_popup).performClick();
        Intent next = waitForStarted(time);
        assertEquals(AgeVerifiActivity.Mode.AGE_VERIFICATION, next.getSerializableExtra(AgeVerifiActivity.MODE_EXTRA_NAME));
    }

    @Test
    public void wrongPinShowsTheServersMessageAndBuysNothing() {
        User user = userWithCard();
        // Starts the PIN screen directly with the sunbed flag, without a preceding time choice.
        Intent intent = new Intent(app(), RequiredPinCodeActivity.class)
                .putExtra(RequiredPinCodeActivity.FLAG_EXTRA_NAME, RequiredPinCodeActivity.SUNBED_EXTRA_VALUE);
        RequiredPinCodeActivity pin = start(RequiredPinCodeActivity.class, intent);
        // 9999 differs from the 1234 accepted in the tests above. The backend refuses it, and the
        // dialog shows the server's description as sent.
        enterPin(pin, "9999");
        waitFor(() -> pin.rdialog != null);
        assertEquals("Feil PIN-kode.", text(pin.rdialog, R.id.modal_dialog_description));
        // The first and fourth digit fields are both emptied for a new attempt.
        assertEquals("", pin.textFiledOne.getText().toString());
        assertEquals("", pin.textFieldFour.getText().toString());
        assertTrue(user.purchases.isEmpty());
    }
}
