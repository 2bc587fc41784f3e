package com.dalvitix.cashmemo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import l6.IdRes;
import l6.LayoutRes;

import n6.Preferences;

public class SettingsCustomizeActivity extends AppCompatActivity {

    EditText taxTitleEdit;
    Button saveButton;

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
        setContentView(LayoutRes.activity_settings_customize);

        taxTitleEdit = findViewById(IdRes.editTaxTitle);

        saveButton = findViewById(IdRes.buttonSave);

        taxTitleEdit.setText(Preferences.getTaxTitle(this));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTaxTitle(taxTitleEdit.getText().toString());
                finish();
            }
        });
    }
}
