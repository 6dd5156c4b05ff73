/*
 * Binds a layout whose root is a LinearLayout holding a BottomNavigationView with id
 * bottomNavigation. It offers bind but no inflate, so the view must already exist, as when
 * DrawerMainBinding passes it its bottom_nav_container.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  private BottomNavBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    // There is only one required view, so the failure is thrown right here and no labelled block
    // is needed.
    int id = R.id.bottomNavigation;
    BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
    if (bottomNavigation == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // A root that is not a LinearLayout makes this cast throw a ClassCastException.
    return new BottomNavBinding((LinearLayout) rootView, bottomNavigation);
  }
}
