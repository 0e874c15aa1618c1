/*
 * Shows one fundraising event with a Ticket tab and a Donate tab, built from the "fr_details"
 * preference string. onCreate sets up the tabs, the pager and the tab listener, and only then
 * calls initializeFRUI. initializeFRUI parses the string, fills the header views, copies the
 * category and event ids into preferences, and picks the cheapest ticket price. The tab listener
 * saves the chosen mode as "donation_type" in shared preferences: 3 for tickets, 2 for donation.
 */
package com.gallenex.mymohid.FR;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gallenex.mymohid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MainFRActivity extends AppCompatActivity {

    /**
     * Raw ticket entries from the part after the first '?', one per '|' separated item; it stays
     * null when the event has no ticket section.
     */
    public String[] tktArray;
    /**
     * Running order total; onResume sets it back to 0 each time the activity comes to the
     * foreground.
     */
    public float orderTotal=0;
    private String frTitle = "";
    private TabLayout tabLayout;
    private String FR_Category = "";
    private String FR_CategoryId = "";
    private String frEventId = "";
    public String frAddress = "", frDetails = "", frTarget = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_main_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fundraising Event Details");
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        tabLayout = (TabLayout) findViewById(R.id.frslidingtabs);
        tabLayout.addTab(tabLayout.newTab().setText("Ticket"));
        tabLayout.addTab(tabLayout.newTab().setText("Donate"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager viewPager = (ViewPager) findViewById(R.id.fr_viewpager);
        final PagerAdapter adapter = new FRFragmentPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 is Ticket and 1 is Donate, matching the order in which the tabs were
                // added.
                if(tab.getPosition()==0){
                    //first tab selected: ticket purchase
                    PreferenceManager.getDefaultSharedPreferences(MainFRActivity.this).edit()
                            .putInt("donation_type",3).commit();
                }else if(tab.getPosition()==1){
                    //second tab selected: simple donation
                    PreferenceManager.getDefaultSharedPreferences(MainFRActivity.this).edit()
                            .putInt("donation_type",2).commit();
                }

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs after the listener is installed, so a tab selected inside initializeFRUI also
        // stores donation_type and moves the pager.
        initializeFRUI();
    }

    public String getFrTitle() {
        return frTitle;
    }

    /**
     * The header before the first '?' holds ':' separated fields in this order: title, event id,
     * category, category id, date, time, speaker, address, details, target.
     */
    private void initializeFRUI() {
        String tempFRInfo = PreferenceManager.getDefaultSharedPreferences(this).getString("fr_details","");
        frTitle = tempFRInfo.split("\\?")[0].split(":")[0];
        frEventId = tempFRInfo.split("\\?")[0].split(":")[1];
        String frDate = tempFRInfo.split("\\?")[0].split(":")[4];
        // The time is stored with '-' in place of ':' because ':' separates the fields, so "18-30"
        // becomes "18:30".
        String frTime = tempFRInfo.split("\\?")[0].split(":")[5].replace("-",":");
        String frSpeaker = tempFRInfo.split("\\?")[0].split(":")[6];
        frAddress = tempFRInfo.split("\\?")[0].split(":")[7];
        frDetails= tempFRInfo.split("\\?")[0].split(":")[8];
        frTarget = "$"+tempFRInfo.split("\\?")[0].split(":")[9];

        FR_Category = tempFRInfo.split("\\?")[0].split(":")[2];
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat",FR_Category).commit();
        FR_CategoryId = tempFRInfo.split("\\?")[0].split(":")[3];
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("donation_cat_id",FR_CategoryId).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fr_event_id",frEventId).commit();
        ArrayList<Float> frrTicketArray = new ArrayList<>();
        float tempFee = 0;

        TextView fTxt = (TextView) findViewById(R.id.frloTktText);
        fTxt.setText("$" + tempFee);
        TextView hTxt = (TextView) findViewById(R.id.frloHeaderTxt);
        hTxt.setText(frTitle);
        TextView dTxt = (TextView) findViewById(R.id.frloDateTimeText);
        dTxt.setText(frDate+" "+frTime);
        TextView sTxt = (TextView) findViewById(R.id.frloSpkrText);
        sTxt.setText(frSpeaker);

        String[] tempArr = tempFRInfo.split("\\?");
        //check that ticket details are present
        if(tempArr.length>1){
            tktArray = tempArr[1].split("\\|");

            for(int i=0;i<tktArray.length;i++){
                // The limit -1 keeps a trailing empty price, so "Child:" yields "" instead of a
                // missing index. Empty and "0.00" prices are added as 0, which keeps list
                // positions aligned with tktArray.
                String tempTkt = tktArray[i].split(":", -1)[1].trim();
                if(!tempTkt.equals("")&&!tempTkt.equals("0.00")){
                    float temp = Float.parseFloat(tempTkt);
                    frrTicketArray.add(temp);
                }else{
                    frrTicketArray.add(0f);//append zero
                }
            }
            // The list holds one price per ticket entry. Example: prices "10.00", "" and "5.50"
            // give [10.0, 0.0, 5.5], so the minimum index is 1, the fee is 0 and the Donate tab is
            // selected.
            int minIdx = findMinIndex(frrTicketArray);
            tempFee = frrTicketArray.get(minIdx);
            fTxt.setText("$" + tempFee);
            if(tempFee==0){
                //select second tab
                tabLayout.getTabAt(1).select();
            }
        }else{
            // With no ticket section after '?', only donation is offered.
            tabLayout.getTabAt(1).select();
        }



    }



    /**
     * Returns the index of the smallest element, or -1 for an empty list. Only a strictly smaller
     * value replaces the current minimum, so ties keep the earliest index; for example, [3, 1, 1]
     * gives 1.
     */
    public static <T extends Comparable<T>> int findMinIndex(List<T> xs)
    {
        int minIndex = -1;
        if (xs.isEmpty())
            return minIndex;
        ListIterator<T> itr = xs.listIterator();
        T min = itr.next(); // first element as the current minimum
        minIndex = itr.previousIndex();
        while (itr.hasNext())
        {
            T curr = itr.next();
            if (curr.compareTo(min) < 0)
            {
                min = curr;
                minIndex = itr.previousIndex();
            }
        }
        return minIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        orderTotal=0;

    }



}
