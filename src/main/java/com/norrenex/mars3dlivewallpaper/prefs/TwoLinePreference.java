/*
 * Behaves like a plain Preference except at binding time, when the title view's single-line limit
 * is lifted; the three constructors just pass their arguments to Preference.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A preference whose title is allowed to wrap onto more than one line.
 */
public class TwoLinePreference extends Preference {

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        final TextView title = (TextView) view.findViewById(android.R.id.title);
        // Layouts without a title view are left alone.
        if(title != null) {
            title.setSingleLine(false);
        }
    }

    public TwoLinePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoLinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoLinePreference(Context context) {
        super(context);
    }
}
