/*
 * Feeds the navigation drawer's RecyclerView. Position 0 is a header showing the name, address,
 * phone, email and profile image, and each later position is a row from the parallel titles and
 * icons arrays. Tapping a row closes the drawer, and openItem then maps the row's title to the
 * activity to start, so titles must match the switch labels exactly.
 */
package com.gallenex.mymohid;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.salat.MainSalatActivity;

public class NavDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] titles;
    private int[] icons;
    private String name, email, phone, address;
    private int profile;
    private DrawerLayout drawer;

    public NavDrawerAdapter(String[] titles, int[] icons, String name, String email, String phone, String address, int profile, DrawerLayout drawer) {
        this.titles = titles;
        this.icons = icons;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.profile = profile;
        this.drawer = drawer;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate it directly
        // without a second mapping.
        return position == 0 ? R.layout.nav_drawer_header : R.layout.nav_drawer_row;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // An empty anonymous holder is enough because onBindViewHolder looks up the child views by
        // id on every bind instead of caching them.
        return new RecyclerView.ViewHolder(v) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position == 0) {
            ((TextView) v.findViewById(R.id.navHeaderName)).setText(name);
            ((TextView) v.findViewById(R.id.navHeaderAddress)).setText(address);
            ((TextView) v.findViewById(R.id.navHeaderPhone)).setText(phone);
            ((TextView) v.findViewById(R.id.navHeaderEmail)).setText(email);
            ((ImageView) v.findViewById(R.id.navHeaderImage)).setImageResource(profile);
        } else {
            // Rows are shifted by one for the header, so position 3 shows titles[2] and icons[2];
            // icons needs at least as many entries as titles.
            final String title = titles[position - 1];
            ((TextView) v.findViewById(R.id.navRowText)).setText(title);
            ((ImageView) v.findViewById(R.id.navRowIcon)).setImageResource(icons[position - 1]);
            // The listener is set again on every bind, replacing the one left from the recycled
            // view's earlier position, so a tap opens the title bound last.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer.closeDrawers();
                    openItem(view.getContext(), title);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty titles array still shows the header alone.
        return titles.length + 1;
    }

    private void openItem(Context c, String title) {
        Intent i = new Intent();
        switch (title) {
            case "Donation":
                i.setClass(c, DonationCategoriesActivity.class);
                break;
            case "Programs":
                i.setClass(c, ProgramActivity.class);
                break;
            case "Fundraiser":
                // Fundraiser opens only when the fr_details preference holds text; when it is
                // absent or blank, a toast appears and no activity starts.
                if (PreferenceManager.getDefaultSharedPreferences(c).getString("fr_details", "").equals("")) {
                    Toast.makeText(c, "No Fundraiser Event", Toast.LENGTH_SHORT).show();
                    return;
                }
                i.setClass(c, MainFRActivity.class);
                break;
            case "Iqamah":
                i.setClass(c, MainSalatActivity.class);
                break;
            case "Announcements":
                i.setClass(c, AnnouncementActivity.class);
                break;
            case "Settings":
                // Passes the preference XML to load as the menu_type extra, which SettingsPref
                // reads.
                i.setClass(c, SettingsPref.class).putExtra("menu_type", R.xml.prefs_general);
                break;
            // Any title not matched above, including a misspelled one, shows COMING SOON and
            // starts nothing.
            default:
                Toast.makeText(c, "COMING SOON", Toast.LENGTH_LONG).show();
                return;
        }
        c.startActivity(i);
    }
}
