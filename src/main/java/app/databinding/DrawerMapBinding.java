/*
 * Gives typed access to a map screen rooted in a DrawerLayout: several icon buttons, a custom map
 * view, an included header bound as FrameButtonsBinding and an included loading layout bound as
 * FrameLayoutBinding. inflate loads R.layout.drawer_map and defers to bind. bind looks up each
 * child, builds the two nested bindings and only then calls the private constructor. The root
 * DrawerLayout is stored twice, as the private root and as the public drawerLayout field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView;

public final class DrawerMapBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView locationButton;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final FrameButtonsBinding headerBinding;

  @NonNull
  public final ImageView bottomIcon;

  @NonNull
  public final BerlinHistoryMapView mapView;

  @NonNull
  public final FrameLayoutBinding loadingLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView closeButton;

  /**
   * Parameter names differ from fields: leftIcon is stored in locationButton and sheetBinding in
   * loadingLayout. Arguments are matched by position, so keep bind and this list in the same
   * order.
   */
  private DrawerMapBinding(@NonNull DrawerLayout rootView, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull FrameButtonsBinding headerBinding,
      @NonNull ImageView bottomIcon, @NonNull BerlinHistoryMapView mapView,
      @NonNull FrameLayoutBinding sheetBinding, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.locationButton = leftIcon;
    this.rightIcon = rightIcon;
    this.headerBinding = headerBinding;
    this.bottomIcon = bottomIcon;
    this.mapView = mapView;
    this.loadingLayout = sheetBinding;
    this.drawerLayout = drawerLayout;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; parent, when given, only supplies layout params, and attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.drawer_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMapBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.location_button;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.drawer_map_right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.drawer_map_header;
      View headerInclude = ViewBindings.findChildViewById(rootView, id);
      if (headerInclude == null) {
        break missingId;
      }
      FrameButtonsBinding binding_headerBinding = FrameButtonsBinding.bind(headerInclude);

      id = R.id.drawer_map_bottom_icon;
      ImageView bottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomIcon == null) {
        break missingId;
      }

      // NavigationMapBinding looks up the same R.id.map_view as a Mapbox MapView. Here the result
      // is assigned to the custom map view type, and each binding searches only below its own
      // root.
      id = R.id.map_view;
      BerlinHistoryMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View sheetInclude = ViewBindings.findChildViewById(rootView, id);
      if (sheetInclude == null) {
        break missingId;
      }
      FrameLayoutBinding binding_sheetBinding = FrameLayoutBinding.bind(sheetInclude);

      // The root is taken by cast rather than lookup, since findChildViewById searches only below
      // it. A root that is not a DrawerLayout throws ClassCastException here, before the close
      // button is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_map_close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // drawerLayout fills both the private root and the public drawerLayout field.
      return new DrawerMapBinding(drawerLayout, leftIcon, rightIcon,
          binding_headerBinding, bottomIcon, mapView, binding_sheetBinding, drawerLayout,
          closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
