/*
 * Shows the app's name and installed version name in one text view, reading the version from the
 * package manager when the screen is created.
 */
package com.dalvitix.cashmemo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.R;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView aboutText = findViewById(R.id.aboutText);
        // Starts empty, so a failed package lookup leaves the text as "Version " with nothing
        // after it, not "null".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        aboutText.setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
