/*
 * Binds the screen that inflate builds from the map_screen layout: a DrawerLayout root holding a
 * header, a coordinator, player controls and a list. bind resolves these children in order and
 * wraps the header and the player controls in their own bindings, so callers reach nested views
 * through drawerHeader and playerControls. The first missing child ends bind with a
 * NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class DrawerScreenBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout drawerLayout;

  @NonNull
  public final SearchAppBarBinding drawerHeader;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayoutBinding playerControls;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the same object as the private root field, because bind passes rootView for both.
   */
  @NonNull
  public final DrawerLayout drawerContent;

  private DrawerScreenBinding(@NonNull DrawerLayout drawerLayout,
      @NonNull SearchAppBarBinding drawerHeader, @NonNull CoordinatorLayout coordinator,
      @NonNull FrameLayoutBinding playerControls, @NonNull RecyclerView recyclerView,
      @NonNull DrawerLayout drawerContent) {
    this.drawerLayout = drawerLayout;
    this.drawerHeader = drawerHeader;
    this.coordinator = coordinator;
    this.playerControls = playerControls;
    this.recyclerView = recyclerView;
    this.drawerContent = drawerContent;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return drawerLayout;
  }

  @NonNull
  public static DrawerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_screen, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View drawerHeader = ViewBindings.findChildViewById(rootView, id);
      if (drawerHeader == null) {
        break missingId;
      }
      // The nested bind runs as soon as the header is found, before the later lookups. Anything it
      // throws passes straight out, since only a null lookup reaches the exit of the labeled
      // block.
      SearchAppBarBinding binding_drawerHeader = SearchAppBarBinding.bind(drawerHeader);

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.player_controls;
      View playerControls = ViewBindings.findChildViewById(rootView, id);
      if (playerControls == null) {
        break missingId;
      }
      FrameLayoutBinding binding_playerControls = FrameLayoutBinding.bind(playerControls);

      id = R.id.drawer_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The drawer view is the root itself rather than a looked-up child, because
      // findChildViewById searches the root's descendants, not the root.
      DrawerLayout drawerContent = (DrawerLayout) rootView;

      return new DrawerScreenBinding((DrawerLayout) rootView, binding_drawerHeader, coordinator,
          binding_playerControls, recyclerView, drawerContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
