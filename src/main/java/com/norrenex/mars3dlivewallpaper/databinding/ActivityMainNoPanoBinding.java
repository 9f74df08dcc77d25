/*
 * Gives typed access to the activity_main_no_pano layout, whose RelativeLayout root holds one
 * required ListView. inflate builds the tree and hands it to bind, which finds the list by id and
 * returns a binding where the root and activityMain fields are the same view.
 */
package com.norrenex.mars3dlivewallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrenex.mars3dlivewallpaper.R;

public final class ActivityMainNoPanoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final ListView mylist;

  private ActivityMainNoPanoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityMain, @NonNull ListView mylist) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.mylist = mylist;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainNoPanoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainNoPanoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand only when attachToParent is set, which means parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.activity_main_no_pano, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainNoPanoBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout root is not a RelativeLayout.
    RelativeLayout activityMain = (RelativeLayout) rootView;

    int id = R.id.mylist;
    ListView mylist = ViewBindings.findChildViewById(rootView, id);
    // A missing list is reported by its resource name, not by its numeric id.
    if (mylist == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityMainNoPanoBinding((RelativeLayout) rootView, activityMain, mylist);
  }
}
