/*
 * Gives typed access to toolbar content rooted in a LinearLayout: the toolbar, its app icon, a
 * content layout, three icons and two text views. Only bind is offered. MainLayoutBinding calls it
 * on the view included under R.id.app_bar_layout, so that view must be a LinearLayout holding all
 * eight ids. bind looks them up in order and calls the private constructor only when all are
 * found, after casting the root.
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

public final class ToolbarContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarAppIcon;

  @NonNull
  public final RelativeLayout toolbarContent;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final TextView toolbarSubTitle;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Parameters are matched to fields by position, titleView to toolbarSubTitle and subtitleView to
   * toolbarTitle, so the call in bind must keep this order.
   */
  private ToolbarContentBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ImageView navIcon, @NonNull RelativeLayout container, @NonNull ImageView iconOne,
      @NonNull ImageView iconTwo, @NonNull ImageView iconThree, @NonNull TextView titleView,
      @NonNull TextView subtitleView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarAppIcon = navIcon;
    this.toolbarContent = container;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.toolbarSubTitle = titleView;
    this.toolbarTitle = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarContentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      // The ids up to R.id.toolbar_right_icon match those AppBarNavBinding resolves, but the root
      // type differs: LinearLayout here, AppBarLayout there.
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

      // R.id.toolbar_subtitle is the subtitle and R.id.toolbar_title the title, as in
      // AppBarNavBinding; the local names here do not follow the fields, so match views by id.
      id = R.id.toolbar_subtitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all lookups, so a wrong root type throws
      // ClassCastException rather than the missing-view message.
      return new ToolbarContentBinding((LinearLayout) rootView, toolbar, navIcon, container,
          iconOne, iconTwo, iconThree, titleView, subtitleView);
    }
    // When MainLayoutBinding.bind calls this method, this exception propagates out through it,
    // naming an id inside the included toolbar content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
