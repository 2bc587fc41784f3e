/*
 * Drives the receipt screens under Robolectric. A memo saved through the edit form is shown by
 * ViewReceiptActivity as the stored company data and preferences dictate, a profile saved in
 * ProfileActivity appears on new and reopened memo forms, and the picker screens add names and
 * return the tapped one to the form. The memo form is opened and saved through helpers of
 * EditReceiptActivityTest, and preferences are set through its setPreference. Stored state is
 * checked by reading it back through Database. The two static helpers here are also used by
 * SettingsActivityTest.
 */
package com.dalvitix.cashmemo;

import static com.dalvitix.cashmemo.EditReceiptActivityTest.open;
import static com.dalvitix.cashmemo.EditReceiptActivityTest.saveNewMemo;
import static com.dalvitix.cashmemo.EditReceiptActivityTest.setPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import common.Database;
import common.R;
import model.CompanyInfo;
import model.SignatureData;

@RunWith(RobolectricTestRunner.class)
public class ReceiptScreensTest {

    /**
     * Makes a small real PNG, an 8 by 4 bitmap filled blue, for use as stored signature bytes; PNG
     * is lossless, so the quality of 100 has no effect.
     */
    static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the image, picks an animated GIF for it and waits until Glide shows it as a bitmap. */
    static void pickAnimatedImage(Activity activity, ImageView image) throws Exception {
        // Writes an 8 by 4 indexed-colour image as a GIF into a temp file, so the picked Uri
        // points at real image data.
        File gif = File.createTempFile("picked", ".gif");
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_INDEXED), "gif", gif);
        image.performClick();
        // The click is expected to start a picker activity; that intent is answered with RESULT_OK
        // and the file Uri, as a picker would reply.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        // Glide decodes off the main thread and delivers on it, so the main looper is idled
        // between 20 ms sleeps until a BitmapDrawable shows. This runs for at most 200 rounds,
        // about 4 seconds; on time-out it returns quietly and the caller's assertions decide.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down after each test keeps one test's
        // loads and cache out of the next.
        Glide.tearDown();
    }

    @Test
    public void savedMemoShowsAsTheSettingsSay() {
        // Company data and a signature are stored straight through Database before any screen
        // opens, so the receipt view finds them.
        Database db = new Database(RuntimeEnvironment.getApplication());
        CompanyInfo company = new CompanyInfo();
        company.setName("Corner Shop");
        company.setTaxNumber("T-1");
        db.storeCompanyInfo(company);
        SignatureData signature = new SignatureData();
        signature.setBytes(png());
        db.storeSignature(signature);
        setPreference("Header", "Welcome");
        setPreference("Footer", "Thanks");
        setPreference("TaxTitle", "GST");
        setPreference("ReceiptTextAlignFormat", "Right");
        setPreference("CurrencyFormat", "Currency Symbol");
        // These two flags, given as "1", turn on the signature block and the use of the stored
        // signature.
        setPreference("ChkSignReceipt", "1");
        setPreference("ChkPresetSignature", "1");

        Intent show = saveNewMemo(open(null));
        ViewReceiptActivity view = Robolectric.buildActivity(ViewReceiptActivity.class, show).setup().get();
        String text = view.receiptText.getText().toString();
        // The date is the save time, so only the text before and after it is checked; the head
        // runs company name, tax title with tax number, header, then reference.
        assertTrue(text, text.startsWith("Corner Shop\nGST: T-1\nWelcome\nRef: 0\nDate: "));
        assertTrue(text, text.endsWith("Received from: Ali\nAmount: $ 7.00\nFor: rent\nPayment method: Cash\nReceived by: Sam\nThanks"));
        // Gravity packs horizontal and vertical parts together, so only the horizontal bits are
        // compared with RIGHT.
        assertEquals(Gravity.RIGHT, view.receiptText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.VISIBLE, view.signatureText.getVisibility());
        assertEquals(View.VISIBLE, view.signatureImage.getVisibility());

        // Edit must start EditReceiptActivity carrying the same receipt id the view was opened
        // with.
        view.editButton.performClick();
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(EditReceiptActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(show.getStringExtra("id"), edit.getStringExtra("id"));

        // With signing turned off, a fresh view built from the same intent hides both signature
        // views, so the flag is read when the view is created.
        setPreference("ChkSignReceipt", "0");
        view = Robolectric.buildActivity(ViewReceiptActivity.class, show).setup().get();
        assertEquals(View.GONE, view.signatureText.getVisibility());
        assertEquals(View.GONE, view.signatureImage.getVisibility());
    }

    @Test
    public void profileShowsOnMemos() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.nameEdit.setText("Corner Shop");
        profile.emailEdit.setText("shop@example.com");
        profile.contactEdit.setText("555");
        // The photo is picked before the enable box is ticked and the profile saved; the memo
        // screens below then show what was saved.
        pickAnimatedImage(profile, profile.photoImage);
        profile.photoEnabledCheck.setChecked(true);
        profile.saveButton.performClick();

        EditReceiptActivity form = open(null);
        // A new form already shows the profile photo as a bitmap, and saving stores a photo with
        // the receipt.
        assertEquals(View.VISIBLE, form.photoView.getVisibility());
        assertTrue(form.photoView.getDrawable() instanceof BitmapDrawable);
        String id = saveNewMemo(form).getStringExtra("id");
        assertNotNull(new Database(form).getReceipt(id).getPhoto());

        // Reopening the saved memo shows the profile text; address and tax were never entered, so
        // their labels are gone.
        EditReceiptActivity edit = open(id);
        assertEquals(View.VISIBLE, edit.nameLabel.getVisibility());
        assertEquals("Corner Shop", edit.nameLabel.getText().toString());
        assertEquals("Email: shop@example.com", edit.emailLabel.getText().toString());
        assertEquals("Contact: 555", edit.contactLabel.getText().toString());
        assertEquals(View.VISIBLE, edit.contactLabel.getVisibility());
        assertEquals(View.GONE, edit.addressLabel.getVisibility());
        assertEquals(View.GONE, edit.taxLabel.getVisibility());
    }

    @Test
    public void pickersAddNamesAndReturnThePickedOne() throws Exception {
        EditReceiptActivity form = open(null);
        // Each row pairs the name to add with the id of the button that opens its picker, kept as
        // text and parsed back for follow.
        String[][] picks = {{"Rent", String.valueOf(R.id.selectItemButton)}, {"Ali", String.valueOf(R.id.selectCustomerButton)}};
        EditText[] filled = {form.purposeField, form.fromField};
        for (int i = 0; i < picks.length; i++) {
            String[] pick = picks[i];
            ListAllSelectCustomerActivity picker = (ListAllSelectCustomerActivity) SettingsActivityTest.follow(form, Integer.parseInt(pick[1]));
            // Tapping add with an empty name adds nothing, so the list stays at zero items.
            picker.addButton.performClick();
            assertEquals(0, picker.listView.getAdapter().getCount());
            picker.nameEdit.setText(pick[0]);
            picker.addButton.performClick();
            assertEquals(pick[0], picker.listView.getAdapter().getItem(0));
            picker.listView.performItemClick(null, 0, 0);
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // The picker's result is handed back to the form as the reply to the intent that
            // started the picker, which fills the matching field.
            shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            assertEquals(pick[0], filled[i].getText().toString());
        }
        // Picking the customer from its list also filled the customer id field, not only the name.
        assertEquals("1", form.customerIdField.getText().toString());
        form.amountField.setText("5");
        form.receivedByField.setText("Sam");
        form.saveButton.performClick();
        // an edit keeps the picked customer
        open("1").saveButton.performClick();
        // Each read builds a new Database on the form's context; the memo is looked up under id 1,
        // and its name and purpose still match the picks.
        assertEquals("1", new Database(form).getReceipt("1").getCustomerId());
        assertEquals("Ali", new Database(form).getReceipt("1").getReceivedFrom());
        assertEquals("Rent", new Database(form).getReceipt("1").getPurpose());
    }
}
