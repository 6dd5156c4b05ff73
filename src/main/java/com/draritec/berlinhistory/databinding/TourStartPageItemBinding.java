/*
 * Holds typed references to the five child views of the tour row layout. inflate builds the view
 * tree and passes its root to bind, which looks the ids up one by one and constructs the binding
 * only when all of them are found; the private constructor is reached only from there.
 */
package com.draritec.berlinhistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Tour row of the tour list: icon, title, description and duration.
 */
public final class TourStartPageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View tourStartItemFilterIndicatorColor;

  @NonNull
  public final ImageView tourStartItemIcon;

  @NonNull
  public final TextView tourStartItemTitle;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  private TourStartPageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View tourStartItemFilterIndicatorColor, @NonNull ImageView tourStartItemIcon,
      @NonNull TextView tourStartItemTitle, @NonNull TextView subtitleText,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.tourStartItemFilterIndicatorColor = tourStartItemFilterIndicatorColor;
    this.tourStartItemIcon = tourStartItemIcon;
    this.tourStartItemTitle = tourStartItemTitle;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root as a RelativeLayout, narrowing the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static TourStartPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tour_start_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourStartPageItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is reassigned before each lookup, so at a break it holds the first missing one: with
      // the icon and the title both absent, the error names the icon.
      id = R.id.tourStartItemFilterIndicatorColor;
      View tourStartItemFilterIndicatorColor = ViewBindings.findChildViewById(rootView, id);
      if (tourStartItemFilterIndicatorColor == null) {
        break missingId;
      }

      id = R.id.tourStartItemIcon;
      ImageView tourStartItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (tourStartItemIcon == null) {
        break missingId;
      }

      id = R.id.tourStartItemTitle;
      TextView tourStartItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tourStartItemTitle == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root is cast, so bind needs a RelativeLayout root or it throws ClassCastException.
      return new TourStartPageItemBinding((RelativeLayout) rootView,
          tourStartItemFilterIndicatorColor, tourStartItemIcon, tourStartItemTitle, subtitleText, timeText);
    }
    // The message gives the id's resource name rather than its number; the exception is not caught
    // here and reaches the caller of bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
