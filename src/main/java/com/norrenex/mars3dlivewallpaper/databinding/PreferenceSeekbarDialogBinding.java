/*
 * Gives typed access to the preference_seekbar_dialog layout: a LinearLayout root with a SeekBar
 * and a TextView for its value. inflate builds the tree and calls bind, which finds both children
 * by id and throws a NullPointerException naming the first one missing.
 */
package com.norrenex.mars3dlivewallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrenex.mars3dlivewallpaper.R;

public final class PreferenceSeekbarDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView seekbarValue;

  private PreferenceSeekbarDialogBinding(@NonNull LinearLayout rootView, @NonNull SeekBar seekbar,
      @NonNull TextView seekbarValue) {
    this.rootView = rootView;
    this.seekbar = seekbar;
    this.seekbarValue = seekbarValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceSeekbarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceSeekbarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so attaching depends only on attachToParent, and parent must be
    // non-null when that flag is true.
    View root = inflater.inflate(R.layout.preference_seekbar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceSeekbarDialogBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id being looked up, so after a break it names the missing child.
    missingId: {
      id = R.id.seekbar;
      // Uses the platform SeekBar type, so the view with id seekbar in this layout must be a
      // SeekBar or a subclass of it.
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbar_value;
      TextView seekbarValue = ViewBindings.findChildViewById(rootView, id);
      if (seekbarValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once both lookups have succeeded.
      return new PreferenceSeekbarDialogBinding((LinearLayout) rootView, seekbar, seekbarValue);
    }
    // Only a break reaches this point; the message uses the resource name, not the raw numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
