/*
 * Gives typed access to the views of the activity_main layout: a RelativeLayout root, two
 * ImageViews, an inner RelativeLayout and a ListView. inflate builds the view tree and passes it
 * to bind, which finds each child by id once and throws on the first one that is missing. getRoot
 * returns the top view for use as the activity's content.
 */
package com.norrenex.mars3dlivewallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrenex.mars3dlivewallpaper.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final ImageView imageMars;

  @NonNull
  public final RelativeLayout imageSplash;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ListView mylist;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout activityMain,
      @NonNull ImageView imageMars, @NonNull RelativeLayout imageSplash,
      @NonNull ImageView imageView, @NonNull ListView mylist) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.imageMars = imageMars;
    this.imageSplash = imageSplash;
    this.imageView = imageView;
    this.mylist = mylist;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated without parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters here; when attachToParent
    // is true the view is added just below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break out of this labeled block leaves
    // id pointing at the first missing view.
    missingId: {
      // The root itself becomes activityMain, so rootView and activityMain are the same object;
      // the cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout activityMain = (RelativeLayout) rootView;

      id = R.id.imageMars;
      ImageView imageMars = ViewBindings.findChildViewById(rootView, id);
      if (imageMars == null) {
        break missingId;
      }

      id = R.id.imageSplash;
      RelativeLayout imageSplash = ViewBindings.findChildViewById(rootView, id);
      if (imageSplash == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.mylist;
      ListView mylist = ViewBindings.findChildViewById(rootView, id);
      if (mylist == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, activityMain, imageMars,
          imageSplash, imageView, mylist);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
