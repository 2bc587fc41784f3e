/*
 * Shows and edits the app's receipt settings, keeping most values as strings in the default shared
 * preferences and the signature image in the database. onCreate binds the views, loads saved
 * values into the fields and spinners, and then attaches listeners. Spinner choices and the
 * default name are written as soon as they change, while the Save button writes every field,
 * stores a newly picked signature and closes the screen. Picking a signature goes through
 * pickImage and onActivityResult, which set signaturePicked so that only an image the user chose
 * is stored. Back writes only the header and footer before leaving.
 */
package com.dalvitix.cashmemo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.List;

import common.Database;
import common.R;
import model.SignatureData;
import util.AppSettings;

public class SettingsActivity extends AppCompatActivity {

    Spinner currencySpinner;
    Spinner dateFormatSpinner;
    Spinner currencyFormatSpinner;
    Spinner alignSpinner;

    EditText defaultByNameEdit;

    /**
     * Assigned twice during onCreate: first to the date formats, then replaced by the currency
     * formats in populateFormatSpinner, so after setup it holds only the currency formats.
     */
    ArrayAdapter formatAdapter;
    ArrayAdapter alignAdapter;
    EditText currencySymbolEdit;
    String currency;
    String dateFormat;
    String currencyFormat;
    String alignFormat;
    String defaultByName;

    Button profileButton;
    Button aboutButton;
    Button saveButton;
    Button customizeButton;
    Button storeButton;

    TextView profileText;

    EditText headerEdit;
    EditText footerEdit;

    CheckBox signReceiptCheck;
    CheckBox presetSignatureCheck;

    ImageButton signatureImage;

    /**
     * Created in onCreate and used to load and store the signature; populateCurrencySpinner and
     * the currency listener make their own local Database instances instead.
     */
    Database dataHelper;
    ArrayAdapter currencyAdapter;
    /**
     * Request code passed to the image chooser; onActivityResult treats a result as a signature
     * pick only when it carries this code.
     */
    int pickRequestCode=200;
    /**
     * Set once a picked picture is loaded into signatureImage. Save stores the signature only when
     * this is true, so the placeholder or the already saved image is not written back.
     */
    boolean signaturePicked;

    /**
     * Fills the currency spinner from the database's currency list and keeps the adapter in
     * currencyAdapter, so that onCreate can find the saved currency's position.
     */
    private void populateCurrencySpinner() {
        Database dataHelper = new Database(this.getApplicationContext());

        List<String> lables = dataHelper.getCurrencies();

        // Creating adapter for spinner
        currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);

        // Drop down layout style - list view with radio button
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        currencySpinner.setAdapter(currencyAdapter);
    }

    private void populateDateFormatSpinner() {
        formatAdapter = ArrayAdapter.createFromResource(this,
                R.array.arr_date_format, android.R.layout.simple_spinner_item);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateFormatSpinner.setAdapter(formatAdapter);
    }

    /**
     * Uses the dropdown layout for both the closed spinner and its open list.
     */
    private void populateAlignSpinner() {
        alignAdapter = ArrayAdapter.createFromResource(this,
                R.array.arr_receipt_align, android.R.layout.simple_spinner_dropdown_item);
        alignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alignSpinner.setAdapter(alignAdapter);
    }

    /**
     * Encodes the bitmap now shown in signatureImage as PNG bytes and stores them. The view's
     * drawable must be a BitmapDrawable, otherwise the cast throws.
     */
    private void saveSignature() {

        SignatureData signatureData = new SignatureData();

        Bitmap bitmap = ((BitmapDrawable) signatureImage.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value 100 has no effect on the result.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] imageInByte = stream.toByteArray();

        signatureData.setBytes(imageInByte);

        // The stored bytes are decoded again and shown, so the view displays exactly what gets
        // saved.
        signatureImage.setImageBitmap(toBitmap(signatureData.getBytes()));
        dataHelper.storeSignature(signatureData);
    }

    /**
     * Each save helper writes one string key to the default shared preferences. apply commits in
     * memory at once and to disk asynchronously, and String.valueOf turns a null argument into the
     * text null.
     */
    private void saveCurrency(String currency) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Currency", String.valueOf(currency));
        editor.apply();
    }

    private void saveCurrencyFormat(String format) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CurrencyFormat", String.valueOf(format));
        editor.apply();
    }

    private void saveCurrencySymbol(String symbol) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CurrencySymbol", String.valueOf(symbol));
        editor.apply();
    }

    private void saveDateFormat(String format) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DateFormat", String.valueOf(format));
        editor.apply();
    }

    private void saveFooter(String footer) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Footer", String.valueOf(footer));
        editor.apply();
    }

    private void saveHeader(String header) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Header", String.valueOf(header));
        editor.apply();
    }

    private void saveDefaultByName(String by) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DefaultByName", String.valueOf(by));
        editor.apply();
    }

    private void saveReceiptAlign(String align) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ReceiptTextAlignFormat", String.valueOf(align));
        editor.apply();
    }

    /**
     * Decodes the whole array; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    private Bitmap toBitmap(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Each getter returns the stored string, or an empty string when the key has never been
     * written.
     */
    private String getCurrency() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = preferences.getString("Currency", "");
        return value.equalsIgnoreCase("") ? "" : value;
    }

    private String getCurrencySymbol() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = preferences.getString("CurrencySymbol", "");
        return value.equalsIgnoreCase("") ? "" : value;
    }

    private String getFooter() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = preferences.getString("Footer", "");
        return value.equalsIgnoreCase("") ? "" : value;
    }

    private String getHeader() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = preferences.getString("Header", "");
        return value.equalsIgnoreCase("") ? "" : value;
    }

    /**
     * Reassigns formatAdapter, replacing the date format adapter stored there by
     * populateDateFormatSpinner. The date spinner keeps its own reference, reachable through
     * getAdapter.
     */
    private void populateFormatSpinner() {
        formatAdapter = ArrayAdapter.createFromResource(this,
                R.array.arr_currency_format, android.R.layout.simple_spinner_item);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencyFormatSpinner.setAdapter(formatAdapter);
    }

    /**
     * Checkbox states are stored as the strings 1 and 0 rather than booleans. onCreate reads them
     * back through AppSettings and treats anything other than 0 as checked.
     */
    public void setPresetSignature(String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ChkPresetSignature", String.valueOf(value));
        editor.apply();
    }

    public void setSignReceipt(String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ChkSignReceipt", String.valueOf(value));
        editor.apply();
    }

    /**
     * Opens a chooser for any image content; the result arrives in onActivityResult tagged with
     * pickRequestCode.
     */
    void pickImage()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
    }

    /**
     * Falls back to dd-MMM-yyyy when no date format has been saved yet, so the date spinner has a
     * value to match on first use.
     */
    public String getDateFormat() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = preferences.getString("DateFormat", "dd-MMM-yyyy");
        return value.equalsIgnoreCase("") ? "" : value;
    }

    public String getDefaultByName() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = preferences.getString("DefaultByName", "");
        return value.equalsIgnoreCase("") ? "" : value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with another request code, leaves the current image and
        // signaturePicked unchanged.
        if (resultCode == RESULT_OK && requestCode == pickRequestCode)
        {
            Uri uri = data.getData();
            if (uri != null)
            {
                signaturePicked = true;
                // Glide loads asynchronously, so the image may appear after this method returns.
                // asBitmap sets a bitmap on the view, which saveSignature later reads back from
                // it.
                Glide.with(getBaseContext()).asBitmap().load(uri).into(signatureImage);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back persists only the header and footer. The spinner values and the default name were
        // already saved by their listeners, while the symbol field, the checkboxes and a picked
        // signature are saved only by the Save button.
        saveHeader(headerEdit.getText().toString());
        saveFooter(footerEdit.getText().toString());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        currencySpinner = findViewById(R.id.spinnerCurrency);
        dateFormatSpinner = findViewById(R.id.spinnerDateFormat);
        currencyFormatSpinner = findViewById(R.id.spinnerCurrencyFormat);
        alignSpinner = findViewById(R.id.spinnerAlign);

        signatureImage = findViewById(R.id.signatureImage);

        defaultByNameEdit = findViewById(R.id.editDefaultByName);

        profileButton = findViewById(R.id.profileButton);
        aboutButton = findViewById(R.id.aboutButton);

        headerEdit = findViewById(R.id.txtHeader);
        footerEdit = findViewById(R.id.txtFooter);

        profileText = findViewById(R.id.profileText);

        saveButton = findViewById(R.id.buttonSave);

        customizeButton = findViewById(R.id.customizeButton);

        storeButton = findViewById(R.id.storeButton);

        currencySymbolEdit = findViewById(R.id.edit_currency_symbol);

        signReceiptCheck = findViewById(R.id.checkSignReceipt);
        presetSignatureCheck = findViewById(R.id.checkPresetSignature);

        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoStore = new Intent(getApplicationContext(), StoreActivity.class);
                startActivity(gotoStore);
            }
        });

        // Must exist before loadSignature runs below, and before the Save button can call
        // saveSignature.
        dataHelper = new Database(this);

        SignatureData signatureData = dataHelper.loadSignature();

        // Without stored bytes the placeholder drawable is shown. Tapping the image opens the
        // picker in both cases.
        if (signatureData.getBytes() != null) {
            Bitmap bitmap = toBitmap(signatureData.getBytes());
            signatureImage.setImageBitmap(bitmap);
        } else
        {
            signatureImage.setImageResource(R.drawable.tap_to_add_signature_here);
        }

        signatureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        String checkSignReceipt = AppSettings.getSignReceipt(this);
        String checkPresetSignature = AppSettings.getPresetSignature(this);

        // Hidden first; the preset checkbox state below decides the final visibility.
        signatureImage.setVisibility(View.GONE);

        // Any stored value other than 0 counts as checked.
        if (checkSignReceipt.equals("0")) {
            signReceiptCheck.setChecked(false);
        } else {
            signReceiptCheck.setChecked(true);
        }

        if (checkPresetSignature.equals("0")) {
            presetSignatureCheck.setChecked(false);
            signatureImage.setVisibility(View.GONE);
        } else {
            presetSignatureCheck.setChecked(true);
            signatureImage.setVisibility(View.VISIBLE);
        }

        // Toggling only changes the image's visibility; the preference itself is written when Save
        // is pressed.
        presetSignatureCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureImage.setVisibility(presetSignatureCheck.isChecked() ? View.VISIBLE : View.GONE);
            }
        });

        // The adapters must exist before the saved values below are matched to spinner positions.
        populateCurrencySpinner();
        populateDateFormatSpinner();
        populateFormatSpinner();
        populateAlignSpinner();

        alignFormat = AppSettings.getAlignFormat(this);

        // An empty saved alignment leaves the spinner on its first entry.
        if (!alignFormat.equalsIgnoreCase("")) {
            int spinnerPosition = alignAdapter.getPosition(alignFormat);
            alignSpinner.setSelection(spinnerPosition);
        }

        // Spinner also calls onItemSelected once after layout for the initial selection, so the
        // current alignment is written even if the user changes nothing.
        alignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                saveReceiptAlign(alignSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        currency = getCurrency();
        defaultByName = getDefaultByName();
        dateFormat = getDateFormat();

        currencyFormat = AppSettings.getCurrencyFormat(this);

        headerEdit.setText(getHeader());
        footerEdit.setText(getFooter());

        currencySymbolEdit.setText(getCurrencySymbol());
        currencySymbolEdit.setText(getCurrencySymbol());
        defaultByNameEdit.setText(defaultByName);

        // Writes every field, including the current spinner selections once more, and then closes
        // the screen. The signature is written only if a new one was picked during this visit.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveHeader(headerEdit.getText().toString());
                saveFooter(footerEdit.getText().toString());
                saveDateFormat(dateFormatSpinner.getSelectedItem().toString());
                saveCurrencyFormat(currencyFormatSpinner.getSelectedItem().toString());
                saveCurrencySymbol(currencySymbolEdit.getText().toString());
                saveReceiptAlign(alignSpinner.getSelectedItem().toString());
                if (signaturePicked)
                    saveSignature();

                // Stored as 1 or 0 to match the values checked when the screen opens.
                if (signReceiptCheck.isChecked()) {
                    setSignReceipt("1");
                } else {
                    setSignReceipt("0");
                }

                if (presetSignatureCheck.isChecked())
                    setPresetSignature("1");
                else
                    setPresetSignature("0");

                finish();

            }
        });

        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoCustomize = new Intent(getApplicationContext(), SettingsCustomizeActivity.class);
                startActivity(gotoCustomize);
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoProfile = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(gotoProfile);
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoAbout = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(gotoAbout);
            }
        });

        profileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoProfile = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(gotoProfile);
            }
        });

        // Saves after every edit, so the default name is kept even when the user leaves with Back.
        defaultByNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveDefaultByName(defaultByNameEdit.getText().toString());
            }
        });

        // The selection is set before the listener is attached. The listener's first call, made
        // after layout, then sees the saved currency and returns without touching the saved
        // symbol.
        if (!currency.equalsIgnoreCase("")) {
            int spinnerPosition = currencyAdapter.getPosition(currency);
            currencySpinner.setSelection(spinnerPosition);
        }

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                // Showing the saved currency keeps the saved symbol, which the user may have changed
                if (currencySpinner.getSelectedItem().toString().equals(getCurrency())) {
                    return;
                }
                // A different currency is saved first, then its symbol is looked up in the
                // database and replaces the symbol field's text. Switching currencies therefore
                // overwrites a symbol the user typed by hand.
                saveCurrency(currencySpinner.getSelectedItem().toString());

                Database dataHelper = new Database(SettingsActivity.this);
                currencySymbolEdit.setText(dataHelper.getCurrencySymbol(currencySpinner.getSelectedItem().toString()));
                saveCurrencySymbol(currencySymbolEdit.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        if (!dateFormat.equalsIgnoreCase("")) {
            // formatAdapter now holds the currency formats, so look up in the date format spinner's own adapter
            int spinnerPosition = ((ArrayAdapter) dateFormatSpinner.getAdapter()).getPosition(dateFormat);
            dateFormatSpinner.setSelection(spinnerPosition);
        }

        // Each selection, including the initial one after layout, is written immediately.
        dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                saveDateFormat(dateFormatSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // formatAdapter holds the currency formats at this point, which matches this spinner's
        // entries.
        if (!currencyFormat.equalsIgnoreCase("")) {
            int spinnerPosition = formatAdapter.getPosition(currencyFormat);
            currencyFormatSpinner.setSelection(spinnerPosition);
        }

        currencyFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                saveCurrencyFormat(currencyFormatSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }
}
