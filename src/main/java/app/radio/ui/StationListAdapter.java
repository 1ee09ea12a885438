/*
 * Adapts a list of strings for two screens, chosen by which constructor is used. Built from
 * MainActivity, it uses the standard platform row and adds a save icon before each name. Built
 * from SettingsActivity, it inflates a station row layout, shows the entry in its URL text view,
 * and attaches SettingsClickListener instances for selecting a row (code 0) and for its delete
 * button (code 1).
 */
package app.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvedor.nrtcorp.MainActivity;
import com.galvedor.nrtcorp.R;
import com.galvedor.nrtcorp.SettingsActivity;

import java.util.ArrayList;

public final class StationListAdapter extends ArrayAdapter {

    public static final int MODE_STANDARD = 0;
    public final int viewMode;
    public final Activity activity;

    public StationListAdapter(MainActivity activity, MainActivity mainActivity, String[] strArr) {
        super(mainActivity, android.R.layout.simple_list_item_1, strArr);
        // Only this constructor sets mode 0, so the MainActivity cast in getView holds for every
        // standard-mode row.
        this.viewMode = MODE_STANDARD;
        this.activity = activity;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        int i2 = this.viewMode;
        if (i2 == 0) {
            // The base ArrayAdapter handles view reuse and text binding; only styling is added
            // here.
            View view2 = super.getView(i, view, viewGroup);
            TextView textView = (TextView) view2.findViewById(android.R.id.text1);
            textView.setTextSize(14.0f);
            textView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_save, 0, 0, 0);
            // 12 dp between icon and text, 36 px at density 3.0.
            textView.setCompoundDrawablePadding((int) (12.0f * ((MainActivity) this.activity).getResources().getDisplayMetrics().density));
            return view2;
        }
        if (view == null) {
            // Recycled rows are reused; only a missing view is inflated.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_station_row, viewGroup, false);
        }
        String str = (String) getItem(i);
        TextView textView2 = (TextView) view.findViewById(R.id.tvStationUrl);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.btnDeleteStation);
        if (textView2 != null) {
            textView2.setText(str);
        }
        // Listeners are reattached on every bind, because a recycled row may still carry the
        // listeners of the entry it showed before.
        view.setOnClickListener(new SettingsClickListener(0, this, str));
        if (imageButton != null) {
            imageButton.setOnClickListener(new SettingsClickListener(1, this, str));
        }
        return view;
    }

    public StationListAdapter(SettingsActivity settingsActivity, Context context, ArrayList arrayList) {
        super(context, R.layout.item_station_row, arrayList);
        // Any mode other than 0 takes the station-row path in getView.
        this.viewMode = 1;
        this.activity = settingsActivity;
    }
}
