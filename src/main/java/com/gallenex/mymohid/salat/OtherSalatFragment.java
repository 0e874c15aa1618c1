/*
 * Shows up to three special salat titles and times from the list held by MainSalatActivity.
 * onCreateView only inflates the layout. Each onResume fetches the activity's list again, hides
 * all three rows, and then reveals and fills those whose entry has a non-empty title. The three id
 * arrays are parallel, with index i addressing slot i's row, title and time.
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

public class OtherSalatFragment extends Fragment {

    private View v;
    private ArrayList<SalatInfo> m_salat_info_list;

    private int[] otherSalatRowArray = {
            R.id.s1Row,
            R.id.s2Row,
            R.id.s3Row
    };

    private int[] otherSalatTitleArray = {
            R.id.special1Title,
            R.id.special2Title,
            R.id.special3Title
    };

    private int[] otehrSalatTimesArray = {
            R.id.special1Time,
            R.id.special2Time,
            R.id.special3Time
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        v= inflater.inflate(R.layout.other_salat_fragment, container, false );

        return v;
    }

    private void initializeSalatViews()
    {

        // Rows are hidden before the empty check, so an empty list leaves all three hidden, and
        // slots whose title has become empty lose their old content.
        initializeRows();

        if (!m_salat_info_list.isEmpty()){

        for(int i = 0; i < otherSalatRowArray.length; i++)
        {

            // Slots map to consecutive list entries: slot i reads entry OTHER_SALAT_1 + i, so the
            // third slot reads OTHER_SALAT_1 + 2.
            String tempostitle = m_salat_info_list.get(i + MyMV.OTHER_SALAT_1).getSalat_title();
            String tempostime = m_salat_info_list.get(i + MyMV.OTHER_SALAT_1).getSalat_time();

            // An empty title keeps the row GONE and leaves its text views unchanged.
            if (!tempostitle.equals(""))
            {
                v.findViewById(otherSalatRowArray[i]).setVisibility(View.VISIBLE);

                TextView otherTitle = (TextView)v.findViewById(otherSalatTitleArray[i]);
                TextView otherTime  = (TextView)v.findViewById(otehrSalatTimesArray[i]);

                otherTitle.setText(tempostitle);
                otherTime.setText(tempostime);
            }
        }

        }

    }

    private void initializeRows()
    {

        for (int i = 0; i < otherSalatRowArray.length; i++)
        {
            v.findViewById(otherSalatRowArray[i]).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is fetched here rather than in onCreateView, so every resume reads the
        // activity's current list before the rows are rebuilt.
        m_salat_info_list = ((MainSalatActivity)getActivity()).getM_salat_info_list();

        initializeSalatViews();
    }
}
