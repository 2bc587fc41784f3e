/*
 * Checks under Robolectric that values saved in SettingsActivity and SettingsCustomizeActivity
 * come back when the screens are rebuilt, that About opens from settings, and that the store
 * reports premium only after a purchase made through the billing stub. Every screen is built fresh
 * through open, or reached through follow, which taps a button and builds whatever activity that
 * tap started. ReceiptScreensTest uses follow for its pickers as well. Glide is torn down after
 * each test because the signature image is loaded through it.
 */
package com.dalvitix.cashmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.Database;
import common.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Runs the activity through setup, which creates, starts, resumes and shows it, so views and
     * listeners are ready when the test touches them.
     */
    static <T extends Activity> T open(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Clicks the button and starts the activity it asks for. */
    static Activity follow(Activity from, int buttonId) throws ClassNotFoundException {
        from.findViewById(buttonId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started class is looked up by name so any screen a button launches can be built;
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The captured intent is passed on, so its extras reach the new screen as they would in
        // the app.
        return Robolectric.buildActivity(started, intent).setup().get();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void savedSettingsShowWhenSettingsReopen() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class);
        settings.saveButton.performClick();
        // the tap-to-add placeholder is no signature
        assertNull(new Database(settings).loadSignature().getBytes());

        settings = open(SettingsActivity.class);
        settings.currencySpinner.setSelection(2);
        // The spinner reports a new selection through the main looper, so the looper is idled
        // before the symbol its listener fills in is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("£", settings.currencySymbolEdit.getText().toString());
        // The filled-in symbol is then overridden by hand, to check that the typed symbol, not the
        // currency's default, is what gets saved.
        settings.currencySymbolEdit.setText("GB£");
        // Indexes map to items as the reopened screen shows: date format 3 is yyyy-MM-dd, currency
        // format 1 is Currency Symbol and alignment 2 is Right.
        settings.dateFormatSpinner.setSelection(3);
        settings.currencyFormatSpinner.setSelection(1);
        settings.alignSpinner.setSelection(2);
        settings.headerEdit.setText("Welcome");
        settings.footerEdit.setText("Thanks");
        settings.defaultByNameEdit.setText("Sam");
        settings.signReceiptCheck.setChecked(true);
        // performClick rather than setChecked, so the box's click handler runs and shows the
        // signature image.
        settings.presetSignatureCheck.performClick();
        assertEquals(View.VISIBLE, settings.signatureImage.getVisibility());
        // an animated image is picked as the signature
        ReceiptScreensTest.pickAnimatedImage(settings, settings.signatureImage);
        settings.saveButton.performClick();
        // Saving finishes the screen and now stores real signature bytes.
        assertTrue(settings.isFinishing());
        assertNotNull(new Database(settings).loadSignature().getBytes());

        SettingsActivity again = open(SettingsActivity.class);
        // Idled so the restored currency selection settles; the saved GB£ must survive it rather
        // than be replaced by the currency's default symbol.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GBP", again.currencySpinner.getSelectedItem());
        assertEquals("GB£", again.currencySymbolEdit.getText().toString());
        assertEquals("yyyy-MM-dd", again.dateFormatSpinner.getSelectedItem());
        assertEquals("Currency Symbol", again.currencyFormatSpinner.getSelectedItem());
        assertEquals("Right", again.alignSpinner.getSelectedItem());
        assertEquals("Welcome", again.headerEdit.getText().toString());
        assertEquals("Thanks", again.footerEdit.getText().toString());
        assertEquals("Sam", again.defaultByNameEdit.getText().toString());
        assertTrue(again.signReceiptCheck.isChecked());
        assertTrue(again.presetSignatureCheck.isChecked());
        assertEquals(View.VISIBLE, again.signatureImage.getVisibility());
        // the stored signature, not the tap-to-add placeholder resource
        assertEquals(-1, shadowOf(again.signatureImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void customizedTaxTitleShowsWhenReopened() {
        SettingsCustomizeActivity customize = open(SettingsCustomizeActivity.class);
        customize.taxTitleEdit.setText("GST");
        customize.saveButton.performClick();
        // A fresh screen is built to read the stored title back, not the one that was typed into.
        assertEquals("GST", open(SettingsCustomizeActivity.class).taxTitleEdit.getText().toString());
    }

    @Test
    public void aboutOpensFromSettings() throws Exception {
        Activity about = follow(open(SettingsActivity.class), R.id.aboutButton);
        assertEquals("Cash Memo\nVersion 1.0", ((TextView) about.findViewById(R.id.aboutText)).getText().toString());
    }

    @Test
    public void storeSellsPremiumOnlyAfterAPurchase() throws Exception {
        // Before this test adds a product, the store shows no price and both buttons report a
        // non-premium user.
        StoreActivity store = (StoreActivity) follow(open(SettingsActivity.class), R.id.storeButton);
        TextView price = store.findViewById(R.id.priceText);
        store.findViewById(R.id.premiumCheckButton).performClick();
        assertEquals("is Premium = false", ShadowToast.getTextOfLatestToast());
        assertEquals("", price.getText().toString());
        store.findViewById(R.id.storeButton).performClick();
        assertEquals("is Premium = false", ShadowToast.getTextOfLatestToast());

        // The product and purchase go into static lists of the billing stub, so a store built
        // after this point queries them.
        BillingClient.addSkuDetails(new SkuDetails("sub_premium", BillingClient.SkuType.SUBS, "$1.99"));
        BillingClient.makePurchase("sub_premium");
        // The store is reached again so it queries price and purchases anew; the price is shown
        // followed by Per Month.
        store = (StoreActivity) follow(open(SettingsActivity.class), R.id.storeButton);
        price = store.findViewById(R.id.priceText);
        assertEquals("$1.99 Per Month", price.getText().toString());
        // The store button now leads to a billing flow that finds the purchase and reports it,
        // after which the user counts as premium.
        store.findViewById(R.id.storeButton).performClick();
        assertEquals("You are a premium user now", ShadowToast.getTextOfLatestToast());
        store.findViewById(R.id.premiumCheckButton).performClick();
        assertEquals("is Premium = true", ShadowToast.getTextOfLatestToast());
    }
}
