/*
 * Supplies the pager tabs and builds a new fragment on each request: position 0 gets an
 * FRInfoFragment, position 1 gets a DonationAmountFragment, and the pager is told whatever tab
 * count the constructor received.
 */
package com.gallenex.mymohid.FR;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gallenex.mymohid.Donation.DonationAmountFragment;

/*
 * FR information fragments
 */

public class FRFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The tab count is fixed when the adapter is built, but getItem creates fragments only for
     * positions 0 and 1.
     */
    int mNumOfTabs;

    public FRFragmentPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        //initialize fragment attributes
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = new FRInfoFragment();
                break;
            case 1:
                fragment = new DonationAmountFragment();
                break;
            // Any position past 1 yields no fragment.
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
