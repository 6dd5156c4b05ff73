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
 * Binding for an app bar whose root must be an AppBarLayout. Its ids overlap with
 * ToolbarContentBinding, although some fields differ.
 */
public final class AppBarNavBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarAppIcon;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ImageView toolbarTokenDialogIcon;

  private AppBarNavBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ImageView navIcon, @NonNull RelativeLayout container, @NonNull ImageView iconOne,
      @NonNull ImageView iconTwo, @NonNull ImageView iconThree, @NonNull TextView titleView,
      @NonNull ImageView iconRight) {
    this.toolbarLayout = rootView;
    this.toolbar = toolbar;
    this.toolbarAppIcon = navIcon;
    this.container = container;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.toolbarTitle = titleView;
    this.toolbarTokenDialogIcon = iconRight;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return toolbarLayout;
  }

  @NonNull
  public static AppBarNavBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    // id is set before each lookup, so after a break it names the view that was null.
    missingId: {
      id = 2131362984;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131362985;
      ImageView navIcon = ViewBindings.findChildViewById(rootView, id);
      if (navIcon == null) {
        break missingId;
      }

      id = 2131362986;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362987;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = 2131362989;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = 2131362990;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      // 2131362992 is the toolbar title, as in ToolbarContentBinding; the subtitle id 2131362991 is
      // not looked up here.
      id = 2131362992;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362993;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      return new AppBarNavBinding((AppBarLayout) rootView, toolbar, navIcon, container, iconOne,
          iconTwo, iconThree, titleView, iconRight);
    }
    // Throws Resources.NotFoundException instead if the failing id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
