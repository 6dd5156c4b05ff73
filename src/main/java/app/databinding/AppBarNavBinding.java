/*
 * Holds typed references to the views of an app bar whose root is an AppBarLayout. It is built
 * only through bind, from a view that was already inflated elsewhere. bind resolves eight views
 * beneath the root by id and hands them to the private constructor, which stores each one in a
 * final field, so a binding exists only once every view was found. The root is kept in the public
 * toolbarLayout field, and getRoot returns that same object.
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

public final class AppBarNavBinding implements ViewBinding {
  /**
   * The binding's root, also returned by getRoot; it is not found by a child lookup but is the
   * view passed to bind, cast to AppBarLayout.
   */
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

  /**
   * Parameter names differ from field names: navIcon becomes toolbarAppIcon and iconRight becomes
   * toolbarTokenDialogIcon. Arguments are matched by position, so keep the call in bind in this
   * order.
   */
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
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_icon;
      ImageView navIcon = ViewBindings.findChildViewById(rootView, id);
      if (navIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_content;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar_start_icon;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = R.id.toolbar_end_icon;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = R.id.toolbar_right_icon;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      // R.id.toolbar_title is the toolbar title, as in ToolbarContentBinding; the subtitle id
      // R.id.toolbar_subtitle is not looked up here.
      id = R.id.toolbar_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar_token_dialog_icon;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      // The cast comes last, so a root that is not an AppBarLayout fails with ClassCastException
      // only after all eight lookups succeed, never with the missing-view message.
      return new AppBarNavBinding((AppBarLayout) rootView, toolbar, navIcon, container, iconOne,
          iconTwo, iconThree, titleView, iconRight);
    }
    // Reached only through a break. id then holds the constant of the failed lookup, e.g.
    // R.id.toolbar_content if the first two views were found, and getResourceName turns it into
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
