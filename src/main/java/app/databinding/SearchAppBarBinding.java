/*
 * Gives typed access to a search app bar whose root is an AppBarLayout: back and search icons, a
 * text field, a toolbar with its icons and a results layout. Only bind is offered, so the caller
 * supplies an already inflated view. bind resolves the children by id, takes the root itself by
 * cast, and calls the private constructor. The constructor stores the same AppBarLayout as both
 * the private root and the public innerAppBar field.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SearchAppBarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final AppBarLayout innerAppBar;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final RelativeLayout resultsLayout;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  /**
   * Several fields take views whose ids differ from their names: menuIcon from R.id.toolbar_icon,
   * closeIcon from R.id.toolbar_start_icon, iconLeft from R.id.toolbar_end_icon and iconRight from
   * R.id.toolbar_right_icon.
   */
  private SearchAppBarBinding(@NonNull AppBarLayout rootView, @NonNull ImageView backIcon,
      @NonNull ImageView searchIcon, @NonNull EditText searchField, @NonNull Toolbar toolbar,
      @NonNull ImageView menuIcon, @NonNull AppBarLayout innerAppBar,
      @NonNull ImageView closeIcon, @NonNull RelativeLayout resultsLayout,
      @NonNull ImageView iconLeft, @NonNull ImageView iconRight) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.searchIcon = searchIcon;
    this.searchField = searchField;
    this.toolbar = toolbar;
    this.menuIcon = menuIcon;
    this.innerAppBar = innerAppBar;
    this.closeIcon = closeIcon;
    this.resultsLayout = resultsLayout;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAppBarBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.search_back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_field;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      // AppBarNavBinding and ToolbarContentBinding look up the same toolbar ids. Each binding
      // searches only below the root it is given, so here they resolve within this app bar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById searches only below it. A
      // root that is not an AppBarLayout throws ClassCastException here, after five lookups and
      // before the last four.
      AppBarLayout innerAppBar = (AppBarLayout) rootView;

      id = R.id.toolbar_start_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_results_layout;
      RelativeLayout resultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_end_icon;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.toolbar_right_icon;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      // innerAppBar fills both the private root and the public innerAppBar field.
      return new SearchAppBarBinding(innerAppBar, backIcon, searchIcon, searchField,
          toolbar, menuIcon, innerAppBar, closeIcon, resultsLayout, iconLeft, iconRight);
    }
    // id holds the constant of the failed lookup, e.g. R.id.search_field when only the two icons
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
