/*
 * Binds a toolbar layout whose root is a LinearLayout. bind finds the toolbar, logo, banner,
 * navigation icon, avatar, badge and two text views below the given root, in that order, and
 * stores them in public final fields. The first absent child stops bind with a
 * NullPointerException naming its id. There is no inflate method, so callers bind an already
 * inflated view, and the root is exposed both as toolbarLayout and through getRoot.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class ToolbarLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final ImageView navIconView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageView badgeView;

  /**
   * Filled from the toolbar_title_view id.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * Filled from the title_view id, the same id that AppBarExtendedBinding stores as its titleView.
   */
  @NonNull
  public final TextView toolbarSubtitle;

  /**
   * The constructor parameters titleView and subtitleView are stored in toolbarTitle and
   * toolbarSubtitle.
   */
  private ToolbarLayoutBinding(@NonNull LinearLayout rootLayout, @NonNull Toolbar toolbar,
      @NonNull ImageView logoView, @NonNull RelativeLayout bannerLayout,
      @NonNull ImageView navIconView, @NonNull ImageView avatarView, @NonNull ImageView badgeView,
      @NonNull TextView titleView, @NonNull TextView subtitleView) {
    this.toolbarLayout = rootLayout;
    this.toolbar = toolbar;
    this.logoView = logoView;
    this.bannerLayout = bannerLayout;
    this.navIconView = navIconView;
    this.avatarView = avatarView;
    this.badgeView = badgeView;
    this.toolbarTitle = titleView;
    this.toolbarSubtitle = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return toolbarLayout;
  }

  @NonNull
  public static ToolbarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the app bar bindings, the toolbar is looked up first, so a root lacking both the
    // toolbar and the logo reports the toolbar id.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.bannerLayout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.nav_icon_view;
      ImageView navIconView = ViewBindings.findChildViewById(rootView, id);
      if (navIconView == null) {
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

      id = R.id.toolbar_title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all eight lookups succeed.
      return new ToolbarLayoutBinding((LinearLayout) rootView, toolbar, logoView, bannerLayout,
          navIconView, avatarView, badgeView, titleView, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
