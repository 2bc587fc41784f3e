/*
 * Shows one saved cash memo whose id arrives as the "id" extra. It reads the company profile and
 * the receipt from Database, builds the receipt text line by line with addLine, and aligns it by
 * the saved alignment. The receipt photo and the signature block appear only when the data and the
 * settings allow. The Edit button passes the same id to EditReceiptActivity and closes this
 * screen.
 */
package com.dalvitix.cashmemo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.Database;
import common.R;

import model.CompanyInfo;
import model.Receipt;
import model.SignatureData;

import util.AppSettings;

public class ViewReceiptActivity extends AppCompatActivity {

    String memoId;
    Database dbHelper;
    TextView receiptText, signatureText;
    ImageView photoView, signatureImage;
    Button editButton;

    /**
     * Adds title, value and a newline, but skips a null or empty value, so a missing field leaves
     * no bare label: ("Email: ", "") adds nothing, and ("Ref: ", "4") adds "Ref: 4\n".
     */
    private static void addLine(StringBuilder text, String title, String value) {
        if (value != null && !value.equals("")) {
            text.append(title).append(value).append("\n");
        }
    }

    /**
     * Any stored value other than "Center" or "Right", the empty default included, gives left
     * alignment.
     */
    private int getGravity() {
        String align = AppSettings.getAlignFormat(this);
        if (align.equals("Center")) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (align.equals("Right")) {
            return Gravity.RIGHT;
        }
        return Gravity.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receipt);

        memoId = getIntent().getStringExtra("id");
        receiptText = findViewById(R.id.receiptText);
        signatureText = findViewById(R.id.signatureText);
        photoView = findViewById(R.id.photoView);
        signatureImage = findViewById(R.id.signatureImage);
        editButton = findViewById(R.id.editButton);

        dbHelper = new Database(this);
        CompanyInfo company = dbHelper.getCompanyInfo();
        // When no row matches, getReceipt returns a Receipt whose fields are all null, and addLine
        // drops those lines.
        Receipt receipt = dbHelper.getReceipt(memoId);

        String taxTitle = AppSettings.getTaxTitle(this);
        // The stored code, e.g. "EUR". With the "Currency Symbol" format it is swapped for its
        // symbol from the currencies table, "€", and an unknown code becomes "".
        String currency = receipt.getCurrency();
        if (AppSettings.getCurrencyFormat(this).equals("Currency Symbol")) {
            currency = dbHelper.getCurrencySymbol(currency);
        }

        StringBuilder text = new StringBuilder();
        addLine(text, "", company.getName());
        addLine(text, "Address: ", company.getAddress());
        addLine(text, "Email: ", company.getEmail());
        // An empty tax title falls back to the label "VAT/TAX/GST/BIN".
        addLine(text, (taxTitle.equals("") ? "VAT/TAX/GST/BIN" : taxTitle) + ": ", company.getTaxNumber());
        addLine(text, "Contact: ", company.getContact());
        // Header and footer come straight from preferences and frame the receipt fields above and
        // below.
        addLine(text, "", PreferenceManager.getDefaultSharedPreferences(this).getString("Header", ""));
        addLine(text, "Ref: ", receipt.getReference());
        addLine(text, "Date: ", receipt.getDate());
        addLine(text, "Time: ", receipt.getTime());
        addLine(text, "Received from: ", receipt.getReceivedFrom());
        // The joined value always contains a space, so this line is never skipped. For example,
        // "USD" and "7.00" give "Amount: USD 7.00".
        addLine(text, "Amount: ", currency + " " + receipt.getAmount());
        addLine(text, "For: ", receipt.getPurpose());
        addLine(text, "Payment method: ", receipt.getPaymentMethod());
        addLine(text, "Received by: ", receipt.getReceivedBy());
        addLine(text, "", PreferenceManager.getDefaultSharedPreferences(this).getString("Footer", ""));
        // trim drops the newline that the last added line leaves behind.
        receiptText.setText(text.toString().trim());

        int gravity = getGravity();
        // The same gravity is set on the text and on its parent layout, so the lines inside the
        // view and the block inside the layout line up the same way.
        receiptText.setGravity(gravity);
        ((LinearLayout) findViewById(R.id.receiptLayout)).setGravity(gravity);

        // Hidden first, and shown only when a photo is stored.
        photoView.setVisibility(View.GONE);
        if (receipt.getPhoto() != null) {
            photoView.setImageBitmap(BitmapFactory.decodeByteArray(receipt.getPhoto(), 0, receipt.getPhoto().length));
            photoView.setVisibility(View.VISIBLE);
        }

        signatureText.setVisibility(View.GONE);
        signatureImage.setVisibility(View.GONE);
        // The signature label shows whenever signing is on. The stored image is added only when
        // the preset setting is also "1" and bytes exist.
        if (AppSettings.getSignReceipt(this).equals("1")) {
            signatureText.setVisibility(View.VISIBLE);
            SignatureData signatureData = dbHelper.loadSignature();
            if (AppSettings.getPresetSignature(this).equals("1") && signatureData.getBytes() != null) {
                signatureImage.setImageBitmap(BitmapFactory.decodeByteArray(signatureData.getBytes(), 0, signatureData.getBytes().length));
                signatureImage.setVisibility(View.VISIBLE);
            }
        }

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditReceiptActivity.class);
                intent.putExtra("id", memoId);
                startActivity(intent);
                // Closing here means the screen is rebuilt from the database the next time it
                // opens, and not shown with text from before the edit.
                finish();
            }
        });
    }
}
