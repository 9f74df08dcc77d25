/*
 * Gives typed access to the activity_main_tv layout: a RelativeLayout root that must contain one
 * ListView. inflate builds the tree and calls bind, which resolves the list by id; getRoot and
 * activityMainTv return the same root view.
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

public final class ActivityMainTvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityMainTv;

  @NonNull
  public final ListView mylist;

  private ActivityMainTvBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityMainTv, @NonNull ListView mylist) {
    this.rootView = rootView;
    this.activityMainTv = activityMainTv;
    this.mylist = mylist;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so that attaching stays under the control of attachToParent;
    // with that flag set, parent must not be null.
    View root = inflater.inflate(R.layout.activity_main_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainTvBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout's top element is not a RelativeLayout.
    RelativeLayout activityMainTv = (RelativeLayout) rootView;

    int id = R.id.mylist;
    ListView mylist = ViewBindings.findChildViewById(rootView, id);
    // Fails at bind time with the list's resource name instead of returning a binding with a null
    // field.
    if (mylist == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityMainTvBinding((RelativeLayout) rootView, activityMainTv, mylist);
  }
}
