/*
 * Gives typed access to the daydream layout: a FrameLayout root holding a DaydreamGLSurfaceView.
 * inflate builds the tree and calls bind, which finds the surface view by id; the DayDreamLayout
 * field and getRoot both return the root itself.
 */
package com.norrenex.mars3dlivewallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrenex.mars3dlivewallpaper.R;
import com.norrenex.mars3dlivewallpaper.daydream.DaydreamGLSurfaceView;

public final class DaydreamBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout DayDreamLayout;

  @NonNull
  public final DaydreamGLSurfaceView glDaydreamView;

  private DaydreamBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout DayDreamLayout,
      @NonNull DaydreamGLSurfaceView glDaydreamView) {
    this.rootView = rootView;
    this.DayDreamLayout = DayDreamLayout;
    this.glDaydreamView = glDaydreamView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaydreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaydreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when attachToParent is true, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.daydream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaydreamBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout root is not a FrameLayout.
    FrameLayout DayDreamLayout = (FrameLayout) rootView;

    int id = R.id.gl_daydream_view;
    // findChildViewById returns the view already typed as DaydreamGLSurfaceView, so no cast is
    // written here.
    DaydreamGLSurfaceView glDaydreamView = ViewBindings.findChildViewById(rootView, id);
    // Fails with the resource name of gl_daydream_view if the surface view is absent from the
    // layout.
    if (glDaydreamView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DaydreamBinding((FrameLayout) rootView, DayDreamLayout, glDaydreamView);
  }
}
