/*
 * Shows the five daily prayer rows of a salat screen and keeps their mute switches in step with
 * default shared preferences. The view is inflated once in onCreateView. Each onResume reloads the
 * SalatInfo list, then wires the switches, then fills titles, times and highlights. The id arrays
 * and the preference key array are parallel, so position i refers to the same prayer everywhere
 * and to list element i. A master switch pushes one state to the row switches, and touching any
 * row switch clears the master switch.
 */
package com.gallenex.mymohid.salat;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainSalatFragment extends Fragment {

    /**
     * Prayer entries read by index 0 to 4 alongside the id arrays; it must hold at least five
     * items or get(i) throws.
     */
    private ArrayList<SalatInfo> m_salat_info_list;

    /**
     * Switch ids per prayer, in the same order as the other id arrays and muteBtnPrefKeyArray; its
     * length bounds every loop here.
     */
    private int[] muteArray = {
            R.id.fajarMute,
            R.id.zuhrMute,
            R.id.asrMute,
            R.id.maghribMute,
            R.id.ishaMute
    };

    private int[] mainSalatTitleArray = {
            R.id.fajrTitle,
            R.id.zuhrTitle,
            R.id.asrTitle,
            R.id.maghribTitle,
            R.id.ishaTitle
    };

    private int[] mainSalatTimeArray = {
            R.id.fajrTime,
            R.id.zuhrTime,
            R.id.asrTime,
            R.id.maghribTime,
            R.id.ishaTime
    };

    private int[] mainSalatRLArray = {
            R.id.fajrRL,
            R.id.ZuhrRL,
            R.id.asrRL,
            R.id.maghribRL,
            R.id.ishaRL
    };

    private int[] azanTimeArray = {
            R.id.fajrTimeText,
            R.id.zuhrTimeText,
            R.id.asrTimeText,
            R.id.maghribTimeText,
            R.id.ishaTimeText
    };

    /**
     * Boolean preference keys that store each row's mute state, matched to muteArray by index.
     */
    private String[] muteBtnPrefKeyArray = {
            "fajar",
            "zuhr",
            "asr",
            "maghrib",
            "isha"
    };

    private TextView currSDay;
    private View v;

    private SwitchCompat AllSalatMute = null;
    private boolean isMuteAllMain = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept because the later setup methods look up every child through it, so
        // they must run after this.
        v = inflater.inflate(R.layout.main_salat_fragment, container, false);

        currSDay = (TextView)v.findViewById(R.id.currentSalatDay);

        return v ;
    }

    private void initializeMuteButtons() {

        // Replaces the list that onResume just took from the activity, so the rows below are
        // filled from the UpdateHelper list.
        m_salat_info_list = UpdateHelper.getInstance(getActivity()).getSalatList();

        AllSalatMute = (SwitchCompat) v.findViewById(R.id.allMainMute);

        AllSalatMute.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mute_all_main",false));


        // A click listener, not a change listener, so the setChecked calls elsewhere in this class
        // do not run this code and re-mute every row.
        AllSalatMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (AllSalatMute.isChecked()) {
                    muteAllMain(true);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", true).commit();
                } else {
                    muteAllMain(false);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", false).commit();
                }

            }
        });

        // Also records each switch id on its SalatInfo, then restores that switch from its own
        // key, false by default.
        for (int i = 0; i < muteArray.length; i++) {
            m_salat_info_list.get(i).setMute_btn_id(muteArray[i]);

            final SwitchCompat tempMuteBtn = (SwitchCompat)v.findViewById(muteArray[i]);
            tempMuteBtn.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(muteBtnPrefKeyArray[i],false));

            final int idx = i;
            tempMuteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Answers.getInstance().logCustom(new CustomEvent("IQAMAH MUTE BUTTON")
                            .putCustomAttribute("State",String.valueOf(tempMuteBtn.isChecked())));

                    // Any manual row change ends the mute-all state, both in preferences and on
                    // the master switch, before the row's own state is saved.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mute_all_main", false).commit();
                    AllSalatMute.setChecked(false);
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(muteBtnPrefKeyArray[idx], tempMuteBtn.isChecked()).commit();
                }
            });
        }


    }

    /**
     * Applies state to each row switch and its key; for text-only rows the switch is hidden
     * instead and its key is left as it was.
     */
    private void muteAllMain(boolean state) {

        for (int i = 0; i < muteArray.length; i++) {
            if (m_salat_info_list.get(i).getIsText()){
                v.findViewById(muteArray[i]).setVisibility(View.INVISIBLE);
            } else {
                SwitchCompat tempMuteBtn = (SwitchCompat)v.findViewById(muteArray[i]);
                tempMuteBtn.setChecked(state);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(muteBtnPrefKeyArray[i], state).commit();
            }

        }

    }
    

    private void initializeMainSalatViews() {

        // Index of the row to highlight, 0 (the first row) when unset.
        int next_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("next_salat_idx",0);

        // Only the exact value Y selects the mhid adhan time; anything else, including the default
        // N, shows the start time.
        String isMohidAdhanTiming = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("use_mohid_azan_time", "N");


        for (int i = 0; i < muteArray.length; i++) {

            String tempmstime = m_salat_info_list.get(i).getSalat_time();
            String tempmstitle = m_salat_info_list.get(i).getSalat_title();
            String tempAdhanTime;
            if (isMohidAdhanTiming.equals("Y")) {
                tempAdhanTime = m_salat_info_list.get(i).getMhid_adhan_time();
            } else {
                tempAdhanTime = m_salat_info_list.get(i).getSalat_start_time();
            }
            String tempSalatTextString = m_salat_info_list.get(i).getSalat_text_string();


            // Rows with an empty title are left as the layout has them.
            if(!tempmstitle.equals(""))
            {


                TextView salat_title_tv = (TextView) v.findViewById(mainSalatTitleArray[i]);
                TextView salat_time_tv = (TextView) v.findViewById(mainSalatTimeArray[i]);
                TextView adhan_time_tv = (TextView) v.findViewById(azanTimeArray[i]);


                salat_title_tv.setText(tempmstitle);
                salat_time_tv.setText(tempmstime);
                adhan_time_tv.setText(tempAdhanTime);

                if (m_salat_info_list.get(i).getIsText()) {
                    v.findViewById(muteArray[i]).setVisibility(View.INVISIBLE);
                }

                // A non-empty text string replaces the time just set in the time view.
                if (!tempSalatTextString.equals("")) {
                    salat_time_tv.setText(tempSalatTextString);
                }

                // With next_salat_idx 2, the third row gets the accent title background and accent
                // time text; the others get colorPrimaryDark and black.
                if (i == next_id) {
                    salat_title_tv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
                    salat_time_tv.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                } else {
                    salat_title_tv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                    salat_time_tv.setTextColor(Color.BLACK);
                }

            }


        }

        // Full weekday name, full month name, day without a leading zero and four-digit year, in
        // the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE MMMM d yyyy");
        String currentDate = sdf.format(new Date());
        currSDay.setText(currentDate);
    }

    @Override
    public void onResume() {
        super.onResume();

        m_salat_info_list = ((MainSalatActivity)getActivity()).getM_salat_info_list();

        initializeMuteButtons();
        initializeMainSalatViews();

    }


}
