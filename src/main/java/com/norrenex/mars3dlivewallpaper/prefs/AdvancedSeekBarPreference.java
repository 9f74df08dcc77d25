/*
 * A dialog preference that edits an integer between a minimum and maximum with a tick-marked seek
 * bar, optionally showing the value mapped onto a separate display range. The constructor reads
 * bounds, labels, display range and tick settings from XML attributes. onClick loads the persisted
 * value, builds the dialog and makes this object the seek bar listener, so dragging updates mValue
 * and the label through onProgressChanged and updateValueText. OK persists mValue; Cancel restores
 * the value held when the dialog opened.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.R;

import java.util.Locale;

public class AdvancedSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private int mMin;
    private int mMax;
    private int mValue;
    /**
     * Value as it stood when the dialog opened, restored by Cancel.
     */
    private int mOldValue;
    private String mSuffix;

    // Display range
    private boolean mShowAsInteger;
    private String mMinSuffix;
    private String mMaxSuffix;

    // Display range parameters
    private boolean mHasDisplayRange = false;
    private float mShowMin;
    private float mShowMax;

    private int mDividerCount;
    private float mDividerHeight;
    private float mDividerWidth;
    private int mDividerColor;
    private int mSmallDividerCount;
    private float mSmallDividerHeight;
    private float mSmallDividerWidth;

    private boolean mShowCurValue;
    /**
     * Null until the first onClick, which is why updateValueText checks mValueText before use.
     */
    private TickSeekBar mSeekBar;
    private TextView mValueText;
    private TextView mMinText;
    private TextView mMaxText;


    public AdvancedSeekBarPreference(Context context, AttributeSet attrs) {
        // Uses the androidx dialogPreferenceStyle as the default style attribute.
        super(context, attrs, R.attr.dialogPreferenceStyle);
        // Read styled attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference);
        try {
            mMin = a.getInt(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_minValue, 0);
            mMax = a.getInt(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_maxValue, 100);
            mSuffix = a.getString(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_suffix);
            mShowCurValue = a.getBoolean(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_showCurValue, false);

            // Read display range settings
            mShowAsInteger = a.getBoolean(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_showAsInteger, true); // Default true
            mMinSuffix = a.getString(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_minValueSuffix);
            mMaxSuffix = a.getString(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_maxValueSuffix);

            if (a.hasValue(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_showMinValue)
                    && a.hasValue(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_showMaxValue)) {
                mHasDisplayRange = true;
                // The mMin and mMax fallbacks are not reached here, because hasValue already
                // confirmed both attributes.
                mShowMin = a.getFloat(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_showMinValue, mMin);
                mShowMax = a.getFloat(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_showMaxValue, mMax);
            }

            // Divider sizes come back in pixels from getDimension and are passed unchanged to
            // TickSeekBar.
            mDividerCount = a.getInt(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_dividerCount, 0);
            mDividerHeight = a.getDimension(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_dividerHeight, 0);
            mDividerWidth = a.getDimension(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_dividerWidth, 0);
            mDividerColor = a.getColor(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_dividerColor, Color.GRAY);
            mSmallDividerCount = a.getInt(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_smallDividerCount, 0);
            mSmallDividerHeight = a.getDimension(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_smallDividerHeight, 0);
            mSmallDividerWidth = a.getDimension(com.norrenex.mars3dlivewallpaper.R.styleable.AdvancedSeekBarPreference_smallDividerWidth, 0);

        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onClick() {

        // Falls back to the in-memory mValue when nothing is persisted, and snapshots the result
        // for Cancel.
        mOldValue = mValue = getPersistedInt(mValue);

        View v = View.inflate(getContext(),
                com.norrenex.mars3dlivewallpaper.R.layout.preference_advanced_seekbar, null);
        mSeekBar = (TickSeekBar) v.findViewById(com.norrenex.mars3dlivewallpaper.R.id.seekbar);
        mValueText = (TextView) v.findViewById(com.norrenex.mars3dlivewallpaper.R.id.seekbar_value);
        mMinText = (TextView) v.findViewById(com.norrenex.mars3dlivewallpaper.R.id.text_min_value);
        mMaxText = (TextView) v.findViewById(com.norrenex.mars3dlivewallpaper.R.id.text_max_value);

        // The seek bar starts at 0, so progress is an offset from mMin: with mMin 10, mMax 50 and
        // value 30 the bar gets max 40 and progress 20.
        mSeekBar.setMax(mMax - mMin);
        mSeekBar.setProgress(mValue - mMin);
        mSeekBar.setTickParams(mDividerCount, mDividerHeight, mDividerWidth, mDividerColor,
                mSmallDividerCount, mSmallDividerHeight, mSmallDividerWidth);
        mSeekBar.setOnSeekBarChangeListener(this);

        // Update and show current value string
        if (mShowCurValue) {
            mValueText.setVisibility(View.VISIBLE);
            // Called after the label is made visible, since updateValueText skips a hidden label.
            updateValueText();
        } else {
            mValueText.setVisibility(View.GONE);
        }

        // Setup Min/Max display texts
        CharSequence minDisplay = "";
        CharSequence maxDisplay = "";
        boolean showMinMax = false;
        if (mHasDisplayRange) {
            minDisplay = formatFloat(mShowMin) + (mMinSuffix != null ? mMinSuffix : "");
            maxDisplay = formatFloat(mShowMax) + (mMaxSuffix != null ? mMaxSuffix : "");
            showMinMax = true;
        } else if (mMinSuffix != null || mMaxSuffix != null) {
            // Use old suffix behavior if display range values are not set
            minDisplay = (mMinSuffix != null ? mMinSuffix : "");
            maxDisplay = (mMaxSuffix != null ? mMaxSuffix : "");
            showMinMax = true;
        }

        if (showMinMax) {
            mMinText.setVisibility(View.VISIBLE);
            mMaxText.setVisibility(View.VISIBLE);
            mMinText.setText(minDisplay);
            mMaxText.setText(maxDisplay);
        } else {
            mMinText.setVisibility(View.GONE);
            mMaxText.setVisibility(View.GONE);
        }


        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(v)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            // persistInt stores the value and notifyChanged refreshes the
                            // preference row; when persistence is off, mValue still keeps the
                            // chosen value.
                            if (shouldPersist()) {
                                persistInt(mValue);
                                notifyChanged();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> {
                            // Rolls back what dragging wrote, since onProgressChanged changes
                            // mValue live.
                            mValue = mOldValue;
                        })
                .show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are ignored so they don't overwrite mValue.
        if (fromUser) {
            mValue = progress + mMin;
            updateValueText();
        }
    }

    private void updateValueText() {
        // This displays the value string if dialog/view is open
        if (mValueText != null && mValueText.getVisibility() == View.VISIBLE) {
            String displayValue;
            int normalizedRange = mMax - mMin;

            if (mHasDisplayRange) {
                // Linear map: with mMin 0, mMax 100, display range 0 to 2 and mValue 25, the
                // fraction 0.25 gives 0.5, shown as "1" when mShowAsInteger is on (Math.round
                // takes 0.5 up) or "0.5" otherwise.
                float progressFraction = (float)(mValue - mMin) / normalizedRange;
                float range = mShowMax - mShowMin;
                float floatValue = mShowMin + progressFraction * range;
                displayValue = formatFloat(floatValue);
            } else {
                displayValue = String.valueOf(mValue);
            }

            if (mSuffix != null && !mSuffix.isEmpty()) {
                 mValueText.setText(displayValue + mSuffix);
            } else {
                 mValueText.setText(displayValue);
            }
        }
    }

    /**
     * With mShowAsInteger off, 7.00 becomes "7", 7.50 becomes "7.5" and 7.25 stays "7.25";
     * Locale.US keeps a dot as the decimal separator.
     */
    private String formatFloat(float value) {
        if (mShowAsInteger) {
            return String.valueOf(Math.round(value));
        } else {
            // Format float to 2 decimal places
            String formatted = String.format(Locale.US, "%.2f", value);
            // Remove trailing .00 or a single trailing 0
            if (formatted.endsWith(".00")) {
                return formatted.substring(0, formatted.length() - 3);
            } else if (formatted.endsWith("0")) {
                 return formatted.substring(0, formatted.length() - 1); // Keep single decimal like 7.5
            }
            return formatted;
        }
    }


     @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Loads the persisted int, else the XML default when it is an Integer, else 50.
        mValue = getPersistedInt(
                defaultValue instanceof Integer ? (Integer)defaultValue : 50);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the default attribute as an int, falling back to 50.
        return a.getInt(index, 50);
    }

}
