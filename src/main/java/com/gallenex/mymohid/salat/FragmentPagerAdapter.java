package com.gallenex.mymohid.salat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public FragmentPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                MainSalatFragment tab1 = new MainSalatFragment();
                fragment = tab1;
                break;
            case 1:
                FridaySalatFragment tab2 = new FridaySalatFragment();
                fragment = tab2;
                break;
            case 2:
                OtherSalatFragment tab3 = new OtherSalatFragment();
                fragment = tab3;
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
