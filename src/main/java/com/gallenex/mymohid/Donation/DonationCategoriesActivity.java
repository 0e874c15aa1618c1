/*
 * Hosts DonationCategoriesFragment full-screen under an action bar titled Donation Categories,
 * with an up arrow tinted in the accent color.
 */
package com.gallenex.mymohid.Donation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallenex.mymohid.R;

public class DonationCategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Donation Categories");
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // No layout is set here. The fragment fills the activity's root content container, and
        // replace swaps out whatever fragment that container already holds.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DonationCategoriesFragment())
                .commit();
    }
}
