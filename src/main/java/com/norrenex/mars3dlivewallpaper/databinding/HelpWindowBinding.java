/*
 * Gives typed access to the help_window layout: a RelativeLayout root holding a close Button, a
 * ScrollView and five TextViews. inflate builds the tree and calls bind, which looks up the seven
 * children in a fixed order and either returns a complete binding or throws for the first one it
 * cannot find. Unlike the activity bindings, no field holds the root except the private one behind
 * getRoot.
 */
package com.norrenex.mars3dlivewallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrenex.mars3dlivewallpaper.R;

public final class HelpWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button ButtonClose;

  @NonNull
  public final TextView TextViewAMessage1;

  @NonNull
  public final TextView TextViewAMessage2;

  @NonNull
  public final TextView TextViewHelp;

  @NonNull
  public final TextView TextViewQMessage1;

  @NonNull
  public final TextView TextViewQMessage2;

  @NonNull
  public final ScrollView scrollViewMain;

  private HelpWindowBinding(@NonNull RelativeLayout rootView, @NonNull Button ButtonClose,
      @NonNull TextView TextViewAMessage1, @NonNull TextView TextViewAMessage2,
      @NonNull TextView TextViewHelp, @NonNull TextView TextViewQMessage1,
      @NonNull TextView TextViewQMessage2, @NonNull ScrollView scrollViewMain) {
    this.rootView = rootView;
    this.ButtonClose = ButtonClose;
    this.TextViewAMessage1 = TextViewAMessage1;
    this.TextViewAMessage2 = TextViewAMessage2;
    this.TextViewHelp = TextViewHelp;
    this.TextViewQMessage1 = TextViewQMessage1;
    this.TextViewQMessage2 = TextViewQMessage2;
    this.scrollViewMain = scrollViewMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout parameters; when attachToParent is
    // true, parent must be non-null because the view is added to it by hand.
    View root = inflater.inflate(R.layout.help_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpWindowBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a lookup returns null the break leaves id set to
    // that view, and the message names the first missing child even if others are missing too.
    missingId: {
      id = R.id.ButtonClose;
      Button ButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (ButtonClose == null) {
        break missingId;
      }

      // Lookups run in the order the fields are declared; if both TextView_AMessage1 and
      // TextViewHelp are missing, only TextView_AMessage1 is reported.
      id = R.id.TextView_AMessage1;
      TextView TextViewAMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (TextViewAMessage1 == null) {
        break missingId;
      }

      id = R.id.TextView_AMessage2;
      TextView TextViewAMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (TextViewAMessage2 == null) {
        break missingId;
      }

      id = R.id.TextViewHelp;
      TextView TextViewHelp = ViewBindings.findChildViewById(rootView, id);
      if (TextViewHelp == null) {
        break missingId;
      }

      id = R.id.TextView_QMessage1;
      TextView TextViewQMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (TextViewQMessage1 == null) {
        break missingId;
      }

      id = R.id.TextView_QMessage2;
      TextView TextViewQMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (TextViewQMessage2 == null) {
        break missingId;
      }

      // The ScrollView is checked last, so it is reported only when all six earlier views are
      // present.
      id = R.id.scrollViewMain;
      ScrollView scrollViewMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewMain == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeded; a root that is not a
      // RelativeLayout throws ClassCastException instead of the missing-view error.
      return new HelpWindowBinding((RelativeLayout) rootView, ButtonClose, TextViewAMessage1,
          TextViewAMessage2, TextViewHelp, TextViewQMessage1, TextViewQMessage2, scrollViewMain);
    }
    // Only a break reaches this point; the numeric id is turned into its resource name for a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
