/*
 * Shows a TV launcher screen with a three-row list whose taps open an in-app preview, the system
 * screen-saver settings, or the TV preferences. onCreate loads the layout, writes preference
 * defaults, records the configuration and builds the list. Row labels come from string resources
 * wrapped in Model objects. StableArrayAdapter draws each row with an icon chosen by position, and
 * the click listener maps the same positions to the three handlers. Launch failures are caught so
 * a tap never crashes the screen.
 */
package com.norrenex.mars3dlivewallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenex.lib_ui_base.MainActivitySupport;
import com.norrenex.lib_ui_base.common.ListUtility;
import com.norrenex.mars3dlivewallpaper.daydream.DaydreamPreview;
import com.norrenex.mars3dlivewallpaper.prefs.LiveWallpaperTVPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTV extends Activity {
    /**
     * Latest configuration, taken from the resources in onCreate and replaced on each
     * onConfigurationChanged before the superclass call.
     */
    private Configuration m_newConfig;

    /**
     * Opens DaydreamPreview in this app; any exception from startActivity, such as no matching
     * activity, is swallowed so the tap does nothing.
     */
    private void onStartButton(){
        try{
            Intent lwIntent = new Intent(this, DaydreamPreview.class);
            startActivity (lwIntent);
        }
        catch(Exception e){
        }
    }
    private void onSetWallpaperButton(){
        try{
            // Explicit component in the com.android.tv.settings package; that class must exist on
            // the device, which intentAvailable checks before starting it.
            final ComponentName chosenComponent = new ComponentName("com.android.tv.settings","com.android.tv.settings.device.display.daydream.DaydreamActivity");
            Intent lwIntent = new Intent(android.content.Intent.ACTION_MAIN).setComponent(chosenComponent);
            // Without the TV settings activity the general settings open instead, as they do on
            // an exception from building or starting the intent.
            if( intentAvailable(lwIntent) ){
                startActivity(lwIntent);
            }
            else{
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        }
        catch(Exception e){
            // Fall back to the general system settings
            try{
                Intent lwIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(lwIntent);
            }
            catch(Exception e1){
            }
        }
    }
    private void onSettingsButton(){
        MainActivitySupport.onSettingsButton(this, LiveWallpaperTVPreferenceActivity.class);
    }

    /**
     * Asks the PackageManager for activities that resolve the intent, with no flags; an empty list
     * means startActivity would fail, so false is returned.
     */
    private boolean intentAvailable(Intent lwIntent) {
        PackageManager pm = getPackageManager();
        final List<ResolveInfo> activities = pm.queryIntentActivities(lwIntent, 0);
        return !activities.isEmpty();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        m_newConfig = newConfig;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tv);
        // With readAgain false, defaults from preferencestv are applied only the first time, so
        // values the user has changed are not reset on later launches.
        PreferenceManager.setDefaultValues(this, R.xml.preferencestv, false);
        m_newConfig = getResources().getConfiguration();
        CreateListMenu();
    }

    /**
     * Wraps a label string in a Model, whose getName later supplies the row text.
     */
    private Model get(String s) {
        return new Model(s);
    }

    private void CreateListMenu(){
        // Find the ListView resource.
        ListView mainListView;
        mainListView = (ListView)findViewById( R.id.mylist );
        // The order here fixes each row's position: 0 preview, 1 screensaver settings, 2 settings.
        // The click switch below and the icon switch in getView rely on it, so reordering must
        // change all three.
        List<Model> list = new ArrayList<Model>();
        list.add(get(getResources().getString(R.string.btn_btnPreview)));
        list.add(get(getResources().getString(R.string.btn_btnSetScreensaver)));
        list.add(get(getResources().getString(R.string.btn_btnSettings)));
        final StableArrayAdapter adapter = new StableArrayAdapter(this,R.layout.rowlayout, list);
        mainListView.setAdapter(adapter);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Positions outside 0 to 2 fall through with no action.
                switch (position) {
                    case 0:  MainActivityTV.this.onStartButton();
                        break;
                    case 1:  MainActivityTV.this.onSetWallpaperButton();
                        break;
                    case 2:  MainActivityTV.this.onSettingsButton();
                        break;
                }
            }
        });
        ListUtility.setListViewHeightBasedOnChildren(mainListView);
    }
    private class StableArrayAdapter extends ArrayAdapter<Model> {
        private final Context context;
        private final List<Model> values;

        public StableArrayAdapter(Context context, int textViewResourceId, List<Model> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.values = objects;
        }
        @Override
        public int getItemViewType(int position) {
            // Rows alternate between two view types by parity, e.g. position 2 gives 0 like
            // position 0, so a recycled view only comes from a row of the same parity; both types
            // inflate the same rowlayout.
            return position % 2;
        }
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder = null;
            // A fresh row is inflated only when there is nothing to recycle; the ViewHolder stored
            // in its tag saves repeated findViewById lookups on reuse.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                rowView = inflater.inflate(R.layout.rowlayout, parent, false);
                // configure view holder
                TextView vh_name = (TextView) rowView.findViewById(R.id.label);
                ImageView vh_image = (ImageView) rowView.findViewById(R.id.icon);
                holder = new ViewHolder();
                holder.label = vh_name;
                holder.icon = vh_image;
                rowView.setTag(holder);
            }
            holder = (ViewHolder) rowView.getTag();

            // fill data
            holder.label.setText(values.get(position).getName());
            // Only positions 0 to 2 get an icon here, one for each list entry.
            switch (position) {
                case 0:  holder.icon.setImageResource(R.drawable.picto_walp_dc);
                    break;
                case 1:  holder.icon.setImageResource(R.drawable.picto_web_dc);
                    break;
                case 2:  holder.icon.setImageResource(R.drawable.picto_sett_dc);
                    break;
            }

            return rowView;
        }

        public class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }
}
