package com.gallenex.mymohid.FR;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gallenex.mymohid.Donation.DonationAmountFragment;

/*
 * FR information fragments
 */

public class FRFragmentPagerAdapter extends FragmentStatePagerAdapter {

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
                FRInfoFragment tab2 = new FRInfoFragment();
                fragment = tab2;
                break;
            case 1:
                DonationAmountFragment tab3 = new DonationAmountFragment();
                fragment = tab3;
                break;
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
