/*
 * Shows the iqamah timings in three swipeable tabs, Daily, Friday and Other, under an
 * accent-tinted action bar. The pages come from a ViewPager driven by the package's
 * FragmentPagerAdapter. Two listeners keep the selected tab and the visible page in step. The
 * timing data comes from the UpdateHelper singleton through getM_salat_info_list.
 */
package com.gallenex.mymohid.salat;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import java.util.ArrayList;

public class MainSalatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_salat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Iqamah Timings");
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.salatTabs);
        tabLayout.addTab(tabLayout.newTab().setText("Daily"));
        tabLayout.addTab(tabLayout.newTab().setText("Friday"));
        tabLayout.addTab(tabLayout.newTab().setText("Other"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager viewPager = (ViewPager) findViewById(R.id.salatViewPager);
        // The adapter gets the tab count, read after the three addTab calls, so it is told 3.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Swiping pages moves the tab indicator, and the listener on the next line lets tab taps
        // move the pager; the two stay in sync only with both set.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Reads the list from UpdateHelper on every call; the activity keeps no copy of it.
     */
    public ArrayList<SalatInfo> getM_salat_info_list() {
        return UpdateHelper.getInstance(this).getSalatList();
    }
}
