/*
 * Binds an extended app bar: the same logo, toolbar, navigation icon and banner lookups as
 * AppBarBinding, plus avatar, badge, title and shadow views. bind looks up all eight children of
 * the given root in a fixed order and throws NullPointerException naming the first one that is
 * absent. Otherwise it casts the root to AppBarLayout and stores everything in public final
 * fields. Unlike AppBarBinding, the root is exposed both as the public appBarLayout field and
 * through getRoot, and both return the same object.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.appbar.AppBarLayout;

public final class AppBarExtendedBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView navIconView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View toolbarShadow;

  private AppBarExtendedBinding(@NonNull AppBarLayout appBar, @NonNull ImageView logoView,
      @NonNull Toolbar toolbar, @NonNull ImageView navIconView,
      @NonNull RelativeLayout bannerLayout, @NonNull ImageView avatarView,
      @NonNull ImageView badgeView, @NonNull TextView titleView, @NonNull View toolbarShadow) {
    this.appBarLayout = appBar;
    this.logoView = logoView;
    this.toolbar = toolbar;
    this.navIconView = navIconView;
    this.bannerLayout = bannerLayout;
    this.avatarView = avatarView;
    this.badgeView = badgeView;
    this.titleView = titleView;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return appBarLayout;
  }

  @NonNull
  public static AppBarExtendedBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and the first null jumps past the return. For example, with
    // the avatar missing, the four earlier views are found, id is avatar_view when the break
    // happens, and the thrown message ends with that entry name.
    missingId: {
      id = R.id.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.nav_icon_view;
      ImageView navIconView = ViewBindings.findChildViewById(rootView, id);
      if (navIconView == null) {
        break missingId;
      }

      id = R.id.bannerLayout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.badge_view;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      // toolbarShadow is typed as a plain View, so any view carrying this id is accepted without a
      // narrower type check.
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a root of another type fails
      // here with ClassCastException rather than the missing-view error.
      return new AppBarExtendedBinding((AppBarLayout) rootView, logoView, toolbar, navIconView,
          bannerLayout, avatarView, badgeView, titleView, toolbarShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
