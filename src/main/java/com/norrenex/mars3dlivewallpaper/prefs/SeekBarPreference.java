/*
 * A dialog preference that edits an integer between a minimum and maximum with a plain seek bar.
 * The constructor reads the bounds and suffix from XML. onClick reloads the persisted value and
 * shows an AlertDialog whose seek bar writes mValue through onProgressChanged, and OK persists it.
 * A value label with the suffix is kept updated but is hidden both in the dialog and in the bound
 * preference row.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private int mMin;
    private int mMax;
    private int mValue;
    private String mSuffix;

    private SeekBar mSeekBar;
    private TextView mValueText;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        // The chain ends in the four-argument constructor, which does all the setup.
        this(context, attrs, R.attr.dialogPreferenceStyle); // Use library style as default
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Read styled attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.norrenex.mars3dlivewallpaper.R.styleable.SeekBarPreference);
        try {
            mMin = a.getInt(com.norrenex.mars3dlivewallpaper.R.styleable.SeekBarPreference_minValue, 0);
            mMax = a.getInt(com.norrenex.mars3dlivewallpaper.R.styleable.SeekBarPreference_maxValue, 100);
            mSuffix = a.getString(com.norrenex.mars3dlivewallpaper.R.styleable.SeekBarPreference_suffix);
        } finally {
            a.recycle();
        }
        // Dialog layout (our custom)
        setDialogLayoutResource(com.norrenex.mars3dlivewallpaper.R.layout.preference_seekbar_dialog);
    }

    @Override
    protected void onClick() {

        // Drops any unsaved value left by an earlier drag; keeps mValue when nothing is persisted.
        mValue = getPersistedInt(mValue);

        View v = View.inflate(getContext(),
                com.norrenex.mars3dlivewallpaper.R.layout.preference_seekbar_dialog, null);
        mSeekBar = (SeekBar) v.findViewById(com.norrenex.mars3dlivewallpaper.R.id.seekbar);
        mValueText = (TextView) v.findViewById(com.norrenex.mars3dlivewallpaper.R.id.seekbar_value);

        if(mValueText!=null) mValueText.setVisibility(View.GONE);

        // Progress is an offset from mMin: mMin 5, mMax 20 and value 12 give max 15 and progress
        // 7.
        mSeekBar.setMax(mMax - mMin);
        mSeekBar.setProgress(mValue - mMin);
        updateValueText();
        mSeekBar.setOnSeekBarChangeListener(this);

        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(v)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            if (shouldPersist()) {
                                persistInt(mValue);
                                notifyChanged();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        null)
                .show();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mValueText = (TextView) holder.findViewById(com.norrenex.mars3dlivewallpaper.R.id.seekbar_value);
        updateValueText();
        if(mValueText!=null) mValueText.setVisibility(View.GONE);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Goes through setValue so the loaded value is clamped into mMin..mMax.
        setValue(getPersistedInt(
                defaultValue instanceof Integer ? (Integer)defaultValue : 50));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 50);
    }

     @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mValue = progress + mMin;
            updateValueText();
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

    /**
     * Clamps first, e.g. 150 becomes 100 with bounds 0..100; does nothing when the result equals
     * mValue, and refreshes the label only when notifyChanged is true.
     */
    private void setValue(int value, boolean notifyChanged) {
        // Clamp value
        value = Math.max(mMin, Math.min(value, mMax));
        if (mValue != value) {
            mValue = value;
            if(notifyChanged) {
                updateValueText();
            }
        }
    }

    private void setValue(int value) {
        setValue(value, true);
    }

    private void updateValueText() {
        if (mValueText != null) {
            String progressStr = String.valueOf(mValue);
            // A null suffix shows the bare number; 42 with suffix "%" shows "42%".
            mValueText.setText((mSuffix != null) ? progressStr + mSuffix : progressStr);
        }
    }

    // --- Accessors for getting values ---
    public int getMinValue() { return mMin; }
    public int getMaxValue() { return mMax; }
    public int getValue() { return mValue; }

}
