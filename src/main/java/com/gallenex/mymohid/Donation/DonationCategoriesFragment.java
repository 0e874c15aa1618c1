/*
 * Builds a grid of donation category buttons from the "categories" string in the default shared
 * preferences, and a tap on a button opens MainDonationActivity with that category's name and id
 * as extras. The grid is rebuilt from the preferences in onCreateView, again in onResume, and
 * whenever init() is called, so it shows whatever string is stored at those moments. The inner
 * adapter hands back the prebuilt buttons by position.
 */
package com.gallenex.mymohid.Donation;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.gallenex.mymohid.R;

import java.util.ArrayList;

public class DonationCategoriesFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initializeDonationsUI finds the grid inside it, so this
     * must be set before any rebuild.
     */
    private View v;
    public DonationCategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.donations_categories_fragment, container, false);
        initializeDonationsUI();
        return v;
    }

    /**
     * Each call creates new Button objects and a new adapter, which replaces the grid's previous
     * one; when the preference is missing or empty nothing is set and the grid keeps its earlier
     * adapter.
     */
    private void initializeDonationsUI() {
        ArrayList<Button> donationButtons = new ArrayList<>();

        String donationCats = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("categories", "");
        if (!donationCats.equals("")) {

            // Entries are "name:id" pairs separated by '|'
            String[] donCatArray = donationCats.split("\\|");
            for (int i=0; i<donCatArray.length; i++) {
                // Each entry needs a ':'; for "Zakat:7|Hajj:3" the first pass gives the text
                // "Zakat" and the id "7", and the second gives "Hajj" and "3".
                final String catId = donCatArray[i].split(":")[1];
                final String catText = donCatArray[i].split(":")[0];

                Button mDonationButton = new Button(getActivity());
                mDonationButton.setBackground(getResources().getDrawable(R.drawable.shadow_125913));
                // The id is kept on the view as its tag and is also captured by the click listener
                // below.
                mDonationButton.setTag(catId);
                mDonationButton.setText(catText);
                mDonationButton.setPadding(10, getResources().getDimensionPixelSize(R.dimen.donation_top_margin), 10, 10);
                mDonationButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.icons_hajj, 0, 0);
                mDonationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("MMHD", "CLICKED:" + catText + "["+catId+"]");
                        // These extra keys are the two that MainDonationActivity checks for, and
                        // it needs both of them.
                        Intent i = new Intent(getActivity(), MainDonationActivity.class);
                        i.putExtra("donation_category", catText);
                        i.putExtra("category_id", catId);
                        startActivity(i);
                    }
                });
                donationButtons.add(mDonationButton);
            }

            GridView mDonationGridView = (GridView) v.findViewById(R.id.dGridView);
            DonationCustomButtonAdapter donationButtonsAdapter = new DonationCustomButtonAdapter(donationButtons);
            mDonationGridView.setAdapter(donationButtonsAdapter);

        }
    }

    /**
     * Backed by the list passed in, with one cell per button.
     */
    class DonationCustomButtonAdapter extends BaseAdapter {
        private ArrayList<Button> itemList;

        public DonationCustomButtonAdapter(ArrayList<Button> buttonList) {
            this.itemList = buttonList;

        }
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returns the stored Button for the position and ignores the recycled view argument, so
         * each cell is its own prebuilt view.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return itemList.get(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume, so the first display builds the grid twice: once in
        // onCreateView and once here.
        initializeDonationsUI();
    }

    /**
     * Lets the host request a rebuild from the current preferences; v must already be inflated.
     */
    public void init() {
        initializeDonationsUI();
    }

}
