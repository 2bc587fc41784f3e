/*
 * Lets the user edit the tax title: onCreate fills the field from AppSettings, and Save writes the
 * text under the TaxTitle key in the default shared preferences and closes the screen. Back leaves
 * without saving, because onBackPressed only calls the superclass.
 */
package com.dalvitix.cashmemo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import common.R;

import util.AppSettings;

public class SettingsCustomizeActivity extends AppCompatActivity {

    EditText taxTitleEdit;
    Button saveButton;

    /**
     * apply commits in memory at once and to disk asynchronously; an empty field stores an empty
     * title.
     */
    private void saveTaxTitle(String title) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TaxTitle", String.valueOf(title));
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_customize);

        taxTitleEdit = findViewById(R.id.editTaxTitle);

        saveButton = findViewById(R.id.buttonSave);

        taxTitleEdit.setText(AppSettings.getTaxTitle(this));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTaxTitle(taxTitleEdit.getText().toString());
                finish();
            }
        });
    }
}
