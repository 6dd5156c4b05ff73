package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds an already inflated view; this class has no inflate method. The root passed to bind must
 * be an AppBarLayout.
 */
public final class AppBarTitleBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView countIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView subtitleText;

  private AppBarTitleBinding(@NonNull AppBarLayout rootView, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull Toolbar toolbar, @NonNull ImageView iconView,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView startIcon,
      @NonNull ImageView endIcon, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.title = titleView;
    this.subtitle = subtitleView;
    this.toolbar = toolbar;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.countIcon = startIcon;
    this.endIcon = endIcon;
    this.countText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarTitleBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    // id is overwritten before each lookup, so after a break it holds exactly the id that came
    // back null.
    missingId: {
      id = 2131362752;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362753;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131362984;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131362985;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131362986;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362987;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = 2131362989;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = 2131362991;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362992;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeded, so a missing view is reported before
      // a wrong root type.
      return new AppBarTitleBinding((AppBarLayout) rootView, titleView, subtitleView, toolbar,
          iconView, contentLayout, startIcon, endIcon, titleText, subtitleText);
    }
    // Throws Resources.NotFoundException instead of the NullPointerException if the id has no name
    // in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
