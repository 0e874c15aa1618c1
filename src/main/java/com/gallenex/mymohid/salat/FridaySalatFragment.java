/*
 * Shows up to three Friday khutbah and salat time pairs taken from the salat list held by
 * MainSalatActivity. onCreateView inflates the layout and fetches that list. Each onResume then
 * hides all six rows and reveals and fills only those whose list entry has a non-empty title. The
 * six id arrays are parallel, so index i in each of them addresses the khutbah and salat rows,
 * titles and times of the same Friday slot.
 */
package com.gallenex.mymohid.salat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;

import java.util.ArrayList;

public class FridaySalatFragment extends Fragment {


    /**
     * Fetched from the activity in onCreateView, which runs before onResume reads it.
     */
    private ArrayList<SalatInfo> m_salat_info_list;

    private int[] fridayKhutbahRowArray = {
            R.id.friday1KhutbahRow,
            R.id.friday2KhutbahRow,
            R.id.friday3KhutbahRow
    };

    private int[] fridaySalatRowArray = {
            R.id.friday1Row,
            R.id.friday2Row,
            R.id.friday3Row
    };

    private int[] fridayKhutbahTitleArray = {
            R.id.friday1KhutbahTitle,
            R.id.friday2KhutbahTitle,
            R.id.friday3KhutbahTitle
    };

    private int[] fridayKhutbahTimeArray = {
            R.id.friday1KhutbahTime,
            R.id.friday2KhutbahTime,
            R.id.friday3KhutbahTime
    };

    private int[] fridaySalatTitleArray = {
            R.id.friday1Title,
            R.id.friday2Title,
            R.id.friday3Title
    };

    private int[] fridaySalatTimeArray = {
            R.id.friday1Time,
            R.id.friday2Time,
            R.id.friday3Time
    };

    /**
     * Root view from onCreateView; every row and text lookup in initializeSalatViews and
     * initializeRows goes through it.
     */
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v= inflater.inflate(R.layout.friday_salat_fragment, container, false);

        m_salat_info_list = ((MainSalatActivity)getActivity()).getM_salat_info_list();

        return v ;
    }

    private void initializeSalatViews()
    {

        // An empty list skips both the hiding and the filling, so the rows keep whatever
        // visibility they already had.
        if (!m_salat_info_list.isEmpty()){


            // Hiding every row first means a slot whose title is now empty doesn't keep content
            // shown on an earlier resume.
            initializeRows();

            for (int i = 0; i < fridayKhutbahRowArray.length; i++)
            {
                // The list stores each slot as a khutbah entry followed by its salat entry, so
                // slot i starts at FRIDAY_1_TITLE + 2i; for i = 2, kIdx is FRIDAY_1_TITLE + 4 and
                // sIdx is FRIDAY_1_TITLE + 5.
                int kIdx = i + MyMV.FRIDAY_1_TITLE + i;
                int sIdx = kIdx + 1;
                String tempfktitle = m_salat_info_list.get(kIdx).getSalat_title();
                String tempfktime = m_salat_info_list.get(kIdx).getSalat_time();
                String tempfstitle = m_salat_info_list.get(sIdx).getSalat_title();
                String tempfstime = m_salat_info_list.get(sIdx).getSalat_time();

                // An empty title leaves the row GONE, so its time is never shown without a title.
                if(!tempfktitle.equals(""))
                {
                    v.findViewById(fridayKhutbahRowArray[i]).setVisibility(View.VISIBLE);

                    TextView fridayKhutbahTitle = (TextView)v.findViewById(fridayKhutbahTitleArray[i]);
                    TextView fridayKhutbahTime  = (TextView)v.findViewById(fridayKhutbahTimeArray[i]);
                    fridayKhutbahTitle.setText(tempfktitle);
                    fridayKhutbahTime.setText(tempfktime);

                }

                if(!tempfstitle.equals("")){
                    v.findViewById(fridaySalatRowArray[i]).setVisibility(View.VISIBLE);

                    TextView fridaySalatTitle = (TextView)v.findViewById(fridaySalatTitleArray[i]);
                    TextView fridaySalatTime  = (TextView)v.findViewById(fridaySalatTimeArray[i]);
                    fridaySalatTitle.setText(tempfstitle);
                    fridaySalatTime.setText(tempfstime);
                }
            }
        }
    }

    /**
     * Sets both rows of all three slots to GONE before initializeSalatViews reveals the slots that
     * have data.
     */
    private void initializeRows()
    {
        for (int i = 0; i < fridayKhutbahRowArray.length; i++)
        {
            v.findViewById(fridayKhutbahRowArray[i]).setVisibility(View.GONE);
            v.findViewById(fridaySalatRowArray[i]).setVisibility(View.GONE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the rows follow the list as it stands whenever the page comes
        // back to the foreground.
        initializeSalatViews();
    }
}
