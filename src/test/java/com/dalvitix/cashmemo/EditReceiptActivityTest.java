/*
 * Robolectric tests that drive EditReceiptActivity through its fields and callbacks, then check
 * Database, toasts and started activities. Preferences are committed before an activity is built,
 * so its onCreate reads them. Each test opens its own activity through open, and saveNewMemo fills
 * the from, amount, purpose and received-by fields and saves. The checks cover new-memo defaults,
 * validation, the saved row, editing in another date format, amounts under a comma locale, the
 * currency label, the menu, the pickers and the share permission flow.
 */
package com.dalvitix.cashmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import common.Database;
import common.R;
import model.Receipt;

@RunWith(RobolectricTestRunner.class)
public class EditReceiptActivityTest {

    /**
     * commit writes synchronously, so the value is in place before the next activity reads it.
     */
    static void setPreference(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Without an id extra the form opens as a new memo. setup runs create, start and resume.
     */
    static EditReceiptActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditReceiptActivity.class);
        if (id != null) {
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(EditReceiptActivity.class, intent).setup().get();
    }

    /** Fills the new memo form and saves it; returns the intent that opens the saved memo. */
    static Intent saveNewMemo(EditReceiptActivity form) {
        form.fromField.setText("Ali");
        form.amountField.setText("7");
        form.purposeField.setText("rent");
        form.receivedByField.setText("Sam");
        form.saveButton.performClick();
        // The intent that opens the saved memo. Its "id" extra is the new row id.
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void newMemoIsSavedThenUpdated() {
        // Expected to appear in the received-by field of a new memo.
        setPreference("DefaultByName", "Sam");
        // photos are on, but no company photo is stored
        setPreference("PhotoEnabled", "1");
        EditReceiptActivity form = open(null);
        // The form shows today in upper case, e.g. "05-MAR-2026", but stores the default-locale
        // form, "05-Mar-2026", as the check on the saved date shows.
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertEquals(today.toUpperCase(), form.dateField.getText().toString());
        assertTrue(form.timeField.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("0", form.referenceField.getText().toString());
        assertEquals("Sam", form.receivedByField.getText().toString());

        form.fromField.setText("Ali");
        // The description follows the from field and is built from the payment method, the name
        // and the currency.
        assertTrue(form.descriptionField.getText().toString().startsWith("Received in Cash from Ali the amount of USD"));
        form.amountField.setText("7");
        form.saveButton.performClick();
        // A missing purpose stops the save with a toast, and no row is written.
        assertEquals("Please enter for what?", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Database(form).getReceiptCount());

        form.purposeField.setText("rent");
        form.saveButton.performClick();
        // The first save also toasts "Updated". The amount is reformatted to two decimals, so "7"
        // becomes "7.00".
        assertEquals("Cash Memo has been Updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("7.00", form.amountField.getText().toString());
        Intent view = shadowOf(form).getNextStartedActivity();
        assertEquals(ViewReceiptActivity.class.getName(), view.getComponent().getClassName());
        String id = view.getStringExtra("id");
        Receipt saved = new Database(form).getReceipt(id);
        assertEquals("0", saved.getReference());
        assertEquals("Ali", saved.getReceivedFrom());
        assertEquals("Sam", saved.getReceivedBy());
        assertEquals("7.00", saved.getAmount());
        assertEquals(today, saved.getDate());
        assertEquals(form.timeField.getText().toString(), saved.getTime());
        assertEquals("rent", saved.getPurpose());
        assertEquals("Cash", saved.getPaymentMethod());
        assertEquals("USD", saved.getCurrency());
        // No photo is saved, because none is stored for the company even with photos enabled.
        assertNull(saved.getPhoto());

        form.purposeField.setText("deposit");
        form.saveButton.performClick();
        // The second save updates the same row, so the count stays 1.
        assertEquals(1, new Database(form).getReceiptCount());
        assertEquals("deposit", new Database(form).getReceipt(id).getPurpose());
    }

    @Test
    public void savedMemoOpensForEditInTheChosenDateFormat() {
        Receipt receipt = new Receipt();
        receipt.setReference("4");
        receipt.setReceivedFrom("Bea");
        receipt.setReceivedBy("Sam");
        receipt.setAmount("12.5");
        receipt.setDate("05-Mar-2026");
        receipt.setTime("09:30");
        receipt.setPurpose("stock");
        receipt.setPaymentMethod("Card");
        receipt.setCurrency("EUR");
        // Inserts the memo and sets its id, which open then passes as the extra.
        new Database(RuntimeEnvironment.getApplication()).updateReceipt(receipt);
        // Changes only how the date is shown: the form shows "2026-03-05", but the saved date
        // stays "05-Mar-2026".
        setPreference("DateFormat", "yyyy-MM-dd");

        EditReceiptActivity form = open(receipt.getId());
        assertEquals("Edit Cash Memo", form.getTitle().toString());
        assertEquals("4", form.referenceField.getText().toString());
        assertEquals("Bea", form.fromField.getText().toString());
        // "12.5" from the database is shown as "12.50" and saved back that way.
        assertEquals("12.50", form.amountField.getText().toString());
        assertEquals("2026-03-05", form.dateField.getText().toString());
        assertEquals("Card", form.methodSpinner.getSelectedItem());
        assertEquals("EUR", form.currencySpinner.getSelectedItem());

        form.referenceField.setText("5");
        form.saveButton.performClick();
        Receipt saved = new Database(form).getReceipt(receipt.getId());
        assertEquals("5", saved.getReference());
        assertEquals("05-Mar-2026", saved.getDate());
        assertEquals("12.50", saved.getAmount());
    }

    @Test
    @Config(qualifiers = "de")
    public void amountIsSavedAndEditedWhereTheDecimalSeparatorIsAComma() {
        String id = saveNewMemo(open(null)).getStringExtra("id");
        EditReceiptActivity form = open(id);
        assertEquals("7.00", form.amountField.getText().toString());
        form.saveButton.performClick();
        assertEquals("7.00", new Database(form).getReceipt(id).getAmount());
    }

    @Test
    public void currencyLabelFollowsTheCurrencyFormat() {
        // The label is the "CurrencySymbol" or the "Currency" preference, chosen by
        // CurrencyFormat. Each open reads the current values.
        setPreference("Currency", "EUR");
        setPreference("CurrencySymbol", "€");
        setPreference("CurrencyFormat", "Currency Symbol");
        assertEquals("€", open(null).currencyLabel.getText().toString());
        setPreference("CurrencyFormat", "Currency Code");
        assertEquals("EUR", open(null).currencyLabel.getText().toString());
    }

    @Test
    public void menuOpensSettingsAndToasts() {
        EditReceiptActivity form = open(null);
        // PopupMenu only supplies an empty Menu for the activity to inflate into, and its anchor
        // is null.
        Menu menu = new PopupMenu(form, null).getMenu();
        form.onCreateOptionsMenu(menu);
        // Settings is handled (true) and starts SettingsActivity. Print, duplicate and void only
        // show toasts.
        assertTrue(form.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        assertEquals(SettingsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        form.onOptionsItemSelected(menu.findItem(R.id.action_print));
        assertEquals("Print Selected", ShadowToast.getTextOfLatestToast());
        form.onOptionsItemSelected(menu.findItem(R.id.action_duplicate));
        assertEquals("Duplicate", ShadowToast.getTextOfLatestToast());
        form.onOptionsItemSelected(menu.findItem(R.id.action_void));
        assertEquals("Void", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickersSetDateAndTime() {
        EditReceiptActivity form = open(null);
        form.dateField.performClick();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 is March, giving "05-MAR-2026".
        dateDialog.updateDate(2026, 2, 5);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the dialog's listener has updated the field
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-MAR-2026", form.dateField.getText().toString());

        form.timeField.performClick();
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14 and 5 are shown in 24-hour form as "14:05".
        timeDialog.updateTime(14, 5);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14:05", form.timeField.getText().toString());
    }

    @Test
    public void shareCapturesTheReceiptOnlyWithPermission() {
        EditReceiptActivity form = open(null);
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // A denial under request code 1 only toasts and starts no activity.
        form.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        // A grant starts a chooser that wraps an image/jpeg share with a stream extra, and the
        // button layout is visible again afterwards.
        form.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.VISIBLE, form.findViewById(R.id.buttonLayout).getVisibility());
    }
}
