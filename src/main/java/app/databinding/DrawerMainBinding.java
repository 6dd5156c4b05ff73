/*
 * Binds the drawer_main layout, whose root is a DrawerLayout, and builds three nested bindings
 * from included containers: the header through AppBarNavBinding, the bottom bar through
 * BottomNavBinding and the content through AudioControlsBinding. inflate creates the layout and
 * passes the root to bind. bind finds each container by id and binds it at once, then finds the
 * RecyclerView. The same DrawerLayout is stored both as rootView and as drawerLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class DrawerMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarNavBinding headerBinding;

  @NonNull
  public final BottomNavBinding bottomNavBinding;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AudioControlsBinding contentBinding;

  private DrawerMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarNavBinding headerBinding,
      @NonNull BottomNavBinding bottomNavBinding, @NonNull DrawerLayout drawerLayout,
      @NonNull RecyclerView recyclerView, @NonNull AudioControlsBinding contentBinding) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.bottomNavBinding = bottomNavBinding;
    this.drawerLayout = drawerLayout;
    this.recyclerView = recyclerView;
    this.contentBinding = contentBinding;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a root with no parent; nothing is attached and no parent layout params are
   * applied.
   */
  @NonNull
  public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static DrawerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Each id is set before its lookup, so a break leaves id naming the container or view that was
    // missing.
    missingId: {
      id = R.id.header_container;
      View headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }
      // The nested bind runs as soon as its container is found, so a view missing inside the
      // header throws from AppBarNavBinding before later containers are checked.
      AppBarNavBinding headerBinding = AppBarNavBinding.bind(headerContainer);

      id = R.id.bottom_nav_container;
      View bottomNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavContainer == null) {
        break missingId;
      }
      // BottomNavBinding.bind casts this container to LinearLayout and requires a bottomNavigation
      // view inside it. Its own NullPointerException names that inner id, not
      // bottom_nav_container.
      BottomNavBinding bottomNavBinding = BottomNavBinding.bind(bottomNavContainer);

      // Taken from the root by cast rather than by id, because the child lookup never matches
      // rootView itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.content_container;
      View contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }
      // Any exception from the content binding propagates unchanged; the message below covers only
      // containers missing here.
      AudioControlsBinding contentBinding = AudioControlsBinding.bind(contentContainer);

      return new DrawerMainBinding((DrawerLayout) rootView, headerBinding, bottomNavBinding,
          drawerLayout, recyclerView, contentBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
