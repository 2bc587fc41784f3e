/*
 * Edits the single company profile. onCreate fills the text fields and the logo from
 * Database.getCompanyInfo, and sets the checkbox from the "PhotoEnabled" preference. Tapping the
 * logo opens a content chooser, and onActivityResult loads the picked image into the image button
 * through Glide. Save builds a fresh CompanyInfo from the fields, encodes the shown bitmap as PNG,
 * stores it with storeCompanyInfo, writes the checkbox back as "1" or "0" under the key
 * AppSettings.getPhotoEnabled reads, and closes.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

import common.Database;
import common.R;

import model.CompanyInfo;

import util.AppSettings;

public class ProfileActivity extends AppCompatActivity {

    EditText nameEdit, addressEdit, emailEdit, taxNumberEdit, contactEdit;
    ImageButton photoImage;
    CheckBox photoEnabledCheck;
    Button saveButton;
    Database dataHelper;
    /**
     * Ties the chooser started in pickImage to its result. onActivityResult ignores results that
     * carry any other code.
     */
    int pickRequestCode = 201;

    private void savePhotoEnabled(String value) {
        // Uses the default SharedPreferences, the same store AppSettings reads. apply writes to
        // disk in the background, but the in-memory value changes at once.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PhotoEnabled", String.valueOf(value));
        editor.apply();
    }

    void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is not RESULT_OK, so the image is left alone. A picked image only
        // changes the view here and reaches the database only when Save is pressed.
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
            Uri uri = data.getData();
            if (uri != null) {
                // asBitmap makes Glide set a bitmap on the button, which is what the
                // BitmapDrawable check in the save step picks up.
                Glide.with(getBaseContext()).asBitmap().load(uri).into(photoImage);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        nameEdit = findViewById(R.id.editName);
        addressEdit = findViewById(R.id.editAddress);
        emailEdit = findViewById(R.id.editEmail);
        taxNumberEdit = findViewById(R.id.editTaxNumber);
        contactEdit = findViewById(R.id.editContact);
        photoImage = findViewById(R.id.photoImage);
        photoEnabledCheck = findViewById(R.id.checkPhotoEnabled);
        saveButton = findViewById(R.id.buttonSave);

        dataHelper = new Database(this);
        // getCompanyInfo never returns null and gives empty strings when nothing is stored, so
        // these setText calls need no checks.
        CompanyInfo info = dataHelper.getCompanyInfo();
        nameEdit.setText(info.getName());
        addressEdit.setText(info.getAddress());
        emailEdit.setText(info.getEmail());
        taxNumberEdit.setText(info.getTaxNumber());
        contactEdit.setText(info.getContact());
        // The photo is null when no profile or no logo is stored, and the layout's own image then
        // stays.
        if (info.getPhoto() != null) {
            photoImage.setImageBitmap(BitmapFactory.decodeByteArray(info.getPhoto(), 0, info.getPhoto().length));
        }
        // The default of "0" means the box starts unchecked until a profile is saved with it
        // ticked.
        photoEnabledCheck.setChecked(AppSettings.getPhotoEnabled(this).equals("1"));

        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh object, so photo stays null unless the view holds a bitmap.
                // storeCompanyInfo replaces the whole row, so in that case a stored logo becomes
                // null.
                CompanyInfo info = new CompanyInfo();
                info.setName(nameEdit.getText().toString());
                info.setAddress(addressEdit.getText().toString());
                info.setEmail(emailEdit.getText().toString());
                info.setTaxNumber(taxNumberEdit.getText().toString());
                info.setContact(contactEdit.getText().toString());
                // A stored or picked photo is a bitmap; the placeholder is a shape and is not stored.
                if (photoImage.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    info.setPhoto(stream.toByteArray());
                }
                dataHelper.storeCompanyInfo(info);
                savePhotoEnabled(photoEnabledCheck.isChecked() ? "1" : "0");
                finish();
            }
        });
    }
}
