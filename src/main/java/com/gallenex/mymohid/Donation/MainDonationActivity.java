/*
 * Shows the donation amount screen for one category chosen in DonationCategoriesFragment and
 * records that choice in the default shared preferences. The action bar gets a back arrow tinted
 * with the accent colour, and the category title is taken from the intent extras.
 */
package com.gallenex.mymohid.Donation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenex.mymohid.R;

public class MainDonationActivity extends AppCompatActivity {
    private Fragment fragment;
    private EditText othrTxt;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button otBtn;
    private Button rBtn;

    /**
     * These stay empty when the intent lacks either extra, and in that case the title view is left
     * unchanged and no preferences are written.
     */
    private String category ="";
    private String categoryId ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_amount_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Your Donation");
        getSupportActionBar().setSubtitle("Payment");
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Both keys are required, and they match the extras set when a category button is clicked.
        if (getIntent().hasExtra("donation_category") && getIntent().hasExtra("category_id")) {
            category = getIntent().getExtras().getString("donation_category");
            categoryId = getIntent().getExtras().getString("category_id");
            TextView catTitleTV = (TextView) findViewById(R.id.donationCategoryTitle);
            catTitleTV.setText(category);

            // Each commit() writes synchronously, so all three values are stored before onCreate
            // returns; donation_type is always written as 1 on this path.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat", category).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat_id", categoryId).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("donation_type", 1).commit();
        }
    }


}
