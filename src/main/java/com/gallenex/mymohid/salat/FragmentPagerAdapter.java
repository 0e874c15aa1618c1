/*
 * Supplies the salat screen's tab pages: getItem builds a new fragment for each position (0 main,
 * 1 Friday, 2 other), and getCount reports the tab count given to the constructor. As a
 * state-saving adapter, it can drop off-screen pages and later rebuild them through getItem.
 */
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
                fragment = new MainSalatFragment();
                break;
            case 1:
                fragment = new FridaySalatFragment();
                break;
            case 2:
                fragment = new OtherSalatFragment();
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
