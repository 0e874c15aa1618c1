/*
 * Shows the preference screen whose XML resource id arrives as the menu_type extra, falling back
 * to prefs_general when the extra is absent.
 */
package com.gallenex.mymohid;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsPref extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getIntent().getIntExtra("menu_type", R.xml.prefs_general));
    }
}
