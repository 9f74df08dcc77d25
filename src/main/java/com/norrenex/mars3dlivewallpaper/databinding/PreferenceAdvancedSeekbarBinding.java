/*
 * Gives typed access to the preference_advanced_seekbar layout: a LinearLayout root holding a
 * TickSeekBar, a value TextView and two TextViews for the minimum and maximum labels. inflate
 * builds the tree and hands it to bind, which finds the four children by id and throws for the
 * first one missing.
 */
package com.norrenex.mars3dlivewallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrenex.mars3dlivewallpaper.R;
import com.norrenex.mars3dlivewallpaper.prefs.TickSeekBar;

public final class PreferenceAdvancedSeekbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TickSeekBar seekbar;

  @NonNull
  public final TextView seekbarValue;

  @NonNull
  public final TextView textMaxValue;

  @NonNull
  public final TextView textMinValue;

  private PreferenceAdvancedSeekbarBinding(@NonNull LinearLayout rootView,
      @NonNull TickSeekBar seekbar, @NonNull TextView seekbarValue, @NonNull TextView textMaxValue,
      @NonNull TextView textMinValue) {
    this.rootView = rootView;
    this.seekbar = seekbar;
    this.seekbarValue = seekbarValue;
    this.textMaxValue = textMaxValue;
    this.textMinValue = textMinValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceAdvancedSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceAdvancedSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; it is added to parent only when attachToParent is true, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.preference_advanced_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceAdvancedSeekbarBinding bind(@NonNull View rootView) {
    int id;
    // Every id is recorded before its lookup, so leaving the labeled block through a break keeps
    // the id of the child that was not found.
    missingId: {
      id = R.id.seekbar;
      // Found as TickSeekBar, so the layout must declare that class for this id; the generic
      // lookup casts the result to the declared type.
      TickSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbar_value;
      TextView seekbarValue = ViewBindings.findChildViewById(rootView, id);
      if (seekbarValue == null) {
        break missingId;
      }

      id = R.id.text_max_value;
      TextView textMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (textMaxValue == null) {
        break missingId;
      }

      // The minimum label is checked last, after the maximum label, so with both missing the error
      // names text_max_value.
      id = R.id.text_min_value;
      TextView textMinValue = ViewBindings.findChildViewById(rootView, id);
      if (textMinValue == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens only after all four children were found.
      return new PreferenceAdvancedSeekbarBinding((LinearLayout) rootView, seekbar, seekbarValue,
          textMaxValue, textMinValue);
    }
    // Reached only through a break; the error carries the resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
