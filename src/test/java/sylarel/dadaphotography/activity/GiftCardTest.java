/*
 * Covers gift card buying end to end. GiftCardActivity lists the cards and passes the chosen
 * card's price, validity and colour to SendGiftCardActivity, whose form checks its fields and
 * hands the price to the payment screen. When a paid result comes back, the saved transaction and
 * the colour go to ConfirmationActivity, which shows the card and shares its picture.
 * GiftCardAdapter rows are also tested on their own for how the colour boxes map onto each card's
 * model. Setting the system property stubs.gateway.pay to true makes the payment report as paid,
 * and the property is cleared after every test.
 */
package sylarel.dadaphotography.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import eldeno.project.PayTabActivity;
import eldeno.project.TransactionResultActivity;
import sylarel.dadaphotography.Host;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.adapters.GiftCardAdapter;
import sylarel.dadaphotography.model.GiftCardModel;
import sylarel.dadaphotography.model.SaveTransaction;
import sylarel.dadaphotography.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    /**
     * Removing the property stops a successful payment from carrying over into the next test.
     */
    @After
    public void unpaid() {
        System.clearProperty("stubs.gateway.pay");
    }

    @Test
    public void buyNeedsAChosenCardAndPassesItsPriceValidityAndColour() throws Exception {
        GiftCardActivity activity = Host.start(GiftCardActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.rvGifts);
        // Rows appear only once the cards have loaded, so the test waits for more than one child
        // before counting; getCount reports all three from the adapter.
        Host.waitFor(() -> list.getChildCount() > 1);
        assertEquals(3, list.getCount());
        // With no box ticked, buying is refused with a toast and no screen opens.
        Host.click(activity, R.id.btn_buy_gift);
        assertEquals("No Gift Card is selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ticking the third box of the second row picks that card with colour 3, and the intent
        // below carries that card's price and validity.
        list.getChildAt(1).findViewById(R.id.checkBoxC).performClick();
        Host.click(activity, R.id.btn_buy_gift);
        Intent send = Host.next(activity);
        assertEquals(SendGiftCardActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("50", send.getStringExtra("price"));
        assertEquals("2026-12-31", send.getStringExtra("valid"));
        assertEquals(3, send.getIntExtra("color", 0));
    }

    @Test
    public void cardRowBoxesKeepOneColourInTheirOwnCard() {
        // Gson fills only the price, so both cards start with colour 0, meaning none chosen.
        ArrayList<GiftCardModel> cards = new Gson().fromJson("[{price:25},{price:50}]", new TypeToken<ArrayList<GiftCardModel>>() {
        }.getType());
        GiftCardAdapter adapter = new GiftCardAdapter(RuntimeEnvironment.getApplication(), cards);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The row is bound to card 0, and card 1 gets a separate holder, so the boxes looked up
        // below belong only to card 0.
        GiftCardAdapter.MyViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 1);
        // Boxes A to D set colours 1 to 4: in the checks that follow, C gives 3 and B gives 2.
        CheckBox[] boxes = new CheckBox[4];
        int[] ids = {R.id.checkBoxA, R.id.checkBoxB, R.id.checkBoxC, R.id.checkBoxD};
        for (int i = 0; i < ids.length; i++) {
            boxes[i] = (CheckBox) row.itemView.findViewById(ids[i]);
        }

        boxes[2].performClick();
        assertEquals(3, cards.get(0).getColor());
        assertEquals(0, cards.get(1).getColor());
        // Ticking A and then B leaves only B checked and the colour at 2, so each card holds one
        // colour at a time.
        boxes[0].performClick();
        boxes[1].performClick();
        assertTrue(boxes[1].isChecked());
        assertFalse(boxes[0].isChecked() || boxes[2].isChecked());
        assertEquals(2, cards.get(0).getColor());
        // Clicking the ticked box again unticks it and resets the colour to 0.
        boxes[1].performClick();
        assertEquals(0, cards.get(0).getColor());

        // After D is chosen on card 0, binding the same row to card 1 clears every box, and
        // binding it back to card 0 ticks D again. The box states therefore come from each card's
        // model, not from the reused view.
        boxes[3].performClick();
        adapter.onBindViewHolder(row, 1);
        for (CheckBox box : boxes) {
            assertFalse(box.isChecked());
        }
        adapter.onBindViewHolder(row, 0);
        assertTrue(boxes[3].isChecked());
    }

    /**
     * Builds the send form with price 25 and colour 2 and fills in sender, recipient, the given
     * email and a message; the controller is returned so a test can pause and resume the activity
     * later.
     */
    private static ActivityController<SendGiftCardActivity> sendForm(String mail) {
        Intent intent = new Intent().putExtra("price", "25").putExtra("valid", "2026-12-31").putExtra("color", 2);
        ActivityController<SendGiftCardActivity> form = Robolectric.buildActivity(SendGiftCardActivity.class, intent).setup();
        String[] texts = {"Ann", "Bob", mail, "Happy birthday"};
        int[] ids = {R.id.edtSender, R.id.edtRecipient, R.id.edtRecipientMail, R.id.edtMessage};
        for (int i = 0; i < ids.length; i++) {
            Host.type(form.get(), ids[i], texts[i]);
        }
        return form;
    }

    /**
     * Presses pay and fills in the payment screen opened from the form's intent with sample card
     * details. It then opens the result screen from the payment screen's intent and pauses and
     * resumes the form, which is when the form acts on the payment outcome, as the next test
     * shows.
     */
    private static void payAndReturn(ActivityController<SendGiftCardActivity> form) throws Exception {
        Host.click(form.get(), R.id.btn_pay);
        PayTabActivity pay = Host.start(PayTabActivity.class, Host.next(form.get()));
        Host.type(pay, R.id.edtCardNumber, "5555555555554444");
        Host.type(pay, R.id.edtCardName, "Ann Lee");
        Host.type(pay, R.id.edtExpiry, "12/30");
        Host.type(pay, R.id.edtCvv, "123");
        Host.click(pay, R.id.btnPay);
        Host.start(TransactionResultActivity.class, Host.next(pay));
        form.pause().resume();
    }

    @Test
    public void sendFormRefusesMissingFieldsAndPaysThePrice() throws Exception {
        SendGiftCardActivity form = sendForm("bob@mail.example").get();
        // Each step blanks one more field, so the alert shown is the first check that fails. The
        // order is sender, recipient name, recipient email (empty before malformed), then message,
        // and a single space counts as missing. At step two, for example, the message is still a
        // space, yet the malformed email is what gets reported.
        int[] ids = {R.id.edtMessage, R.id.edtRecipientMail, R.id.edtRecipientMail, R.id.edtRecipient, R.id.edtSender};
        String[] values = {" ", "bob@mail", "", " ", " "};
        String[] alerts = {"Please enter message", "Invalid email address", "Please enter recipient email",
                "Please enter recipient name", "Please enter sender name"};
        for (int i = 0; i < ids.length; i++) {
            Host.type(form, ids[i], values[i]);
            Host.click(form, R.id.btn_pay);
            assertEquals(alerts[i], Host.alert());
            assertNull(shadowOf(form).getNextStartedActivity());
        }

        // A fresh form is needed because the loop left the first one with blank fields.
        form = sendForm("bob@mail.example").get();
        Host.click(form, R.id.btn_pay);
        Intent pay = Host.next(form);
        assertEquals(PayTabActivity.class.getName(), pay.getComponent().getClassName());
        // The price string passes through unchanged as the amount, with SAR as the currency and
        // the key taken from resources.
        assertEquals(form.getString(R.string.merchant_secret_key), pay.getStringExtra("pt_secret_key"));
        assertEquals("25", pay.getStringExtra("pt_amount"));
        assertEquals("SAR", pay.getStringExtra("pt_currency_code"));
    }

    @Test
    public void paidPaymentSavesTheTransactionAndOpensConfirmation() throws Exception {
        ActivityController<SendGiftCardActivity> form = sendForm("bob@mail.example");
        // Without the property the payment is not paid, so the form opens no screen and stays
        // open.
        payAndReturn(form);
        assertNull(shadowOf(form.get()).getNextStartedActivity());
        assertFalse(form.get().isFinishing());

        // With the property set, a second round on the same form ends in a paid result.
        System.setProperty("stubs.gateway.pay", "true");
        payAndReturn(form);
        Intent confirm = Host.next(form.get());
        assertEquals(ConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
        SaveTransaction sent = (SaveTransaction) confirm.getSerializableExtra("object");
        assertEquals("Bob", sent.getTo_user());
        assertEquals("25", sent.getAmount());
        // The saved transaction carries the recipient name, the price and a token that starts with
        // GC-; the colour is the form's colour extra of 2.
        assertTrue(sent.getToken().startsWith("GC-"));
        assertEquals(2, confirm.getIntExtra("color", 0));
        assertTrue(form.get().isFinishing());
    }

    @Test
    public void confirmationShowsTheCardSharesItsPictureAndTheTickGoesHomeOrToLanding() {
        // Gson's lenient parsing in fromJson accepts the unquoted names and values here.
        SaveTransaction sent = new Gson().fromJson("{from_user:Ann,to_user:Bob,email:'bob@mail.example',amount:25,"
                + "message:Hi,valid_upto:'2026-12-31',token:GC-1}", SaveTransaction.class);
        Intent intent = new Intent().putExtra("object", sent).putExtra("color", 3);
        ConfirmationActivity activity = Host.start(ConfirmationActivity.class, intent);
        int[] ids = {R.id.from, R.id.to, R.id.txt_price, R.id.conf_msg, R.id.validity, R.id.code, R.id.txt_mail};
        // The shown texts add their labels (From, To and Valid Until prefixes), and the delivery
        // line has two spaces before the address.
        String[] texts = {"From : Ann", "To : Bob", "25", "Hi", "Valid Until: 2026-12-31", "GC-1",
                "Your eGift card is successfully delivered to  bob@mail.example"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }

        // Each of the six share icons opens a chooser that wraps an ACTION_SEND intent with
        // EXTRA_STREAM set.
        for (int id : new int[]{R.id.iv_whatsapp, R.id.iv_insta, R.id.iv_reddit, R.id.iv_mail, R.id.iv_twitter, R.id.iv_fb}) {
            Host.click(activity, id);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // Without a saved token the tick opens LandingActivity; once a token is saved it opens
        // HomeActivity.
        Host.click(activity, R.id.conf_right);
        assertEquals(LandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrefsHelper.getPrefsHelper().savePref("token", "t");
        Host.click(activity, R.id.conf_right);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
