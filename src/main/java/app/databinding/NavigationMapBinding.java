/*
 * Gives typed access to a screen of Mapbox navigation UI views on a ConstraintLayout root: a
 * maneuver view, a Mapbox MapView, recenter, route-overview and sound buttons, an image, a card
 * and a trip-progress view. inflate loads R.layout.navigation_map and passes the root to bind.
 * bind resolves the eight children by id and calls the private constructor only when all of them
 * are present. The binding only holds references; it creates and configures none of these views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.mapbox.maps.MapView;
import com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView;
import com.mapbox.navigation.ui.maps.camera.view.MapboxRecenterButton;
import com.mapbox.navigation.ui.maps.camera.view.MapboxRouteOverviewButton;
import com.mapbox.navigation.ui.tripprogress.view.MapboxTripProgressView;
import com.mapbox.navigation.ui.voice.view.MapboxSoundButton;

/**
 * No child is bound as an include, so every field comes from a direct view lookup and no nested
 * binding can throw.
 */
public final class NavigationMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MapboxManeuverView maneuverView;

  /**
   * The Mapbox MapView under R.id.map_view. DrawerMapBinding uses the same id for a different map
   * view type, and the lookup here assigns to the Mapbox type.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final MapboxRecenterButton recenterButton;

  @NonNull
  public final MapboxRouteOverviewButton routeOverviewButton;

  @NonNull
  public final MapboxSoundButton soundButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final MapboxTripProgressView tripProgressView;

  /**
   * Parameter and field names match one to one, so the argument order in bind is the only coupling
   * to keep in step.
   */
  private NavigationMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull MapboxManeuverView maneuverView, @NonNull MapView mapView,
      @NonNull MapboxRecenterButton recenterButton,
      @NonNull MapboxRouteOverviewButton routeOverviewButton,
      @NonNull MapboxSoundButton soundButton, @NonNull ImageView imageView,
      @NonNull CardView cardView, @NonNull MapboxTripProgressView tripProgressView) {
    this.rootView = rootView;
    this.maneuverView = maneuverView;
    this.mapView = mapView;
    this.recenterButton = recenterButton;
    this.routeOverviewButton = routeOverviewButton;
    this.soundButton = soundButton;
    this.imageView = imageView;
    this.cardView = cardView;
    this.tripProgressView = tripProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, only lends layout params to the inflated root. Attaching is done with
   * addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static NavigationMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationMapBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared. If several views are missing, the
      // message names the maneuver view first, then the map view, and so on.
      id = R.id.maneuver_view;
      MapboxManeuverView maneuverView = ViewBindings.findChildViewById(rootView, id);
      if (maneuverView == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recenter_button;
      MapboxRecenterButton recenterButton = ViewBindings.findChildViewById(rootView, id);
      if (recenterButton == null) {
        break missingId;
      }

      id = R.id.route_overview_button;
      MapboxRouteOverviewButton routeOverviewButton = ViewBindings.findChildViewById(rootView, id);
      if (routeOverviewButton == null) {
        break missingId;
      }

      id = R.id.sound_button;
      MapboxSoundButton soundButton = ViewBindings.findChildViewById(rootView, id);
      if (soundButton == null) {
        break missingId;
      }

      id = R.id.navigation_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.navigation_card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.trip_progress_view;
      MapboxTripProgressView tripProgressView = ViewBindings.findChildViewById(rootView, id);
      if (tripProgressView == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens last, so a wrong root type surfaces as
      // ClassCastException, not as a missing-view message.
      return new NavigationMapBinding((ConstraintLayout) rootView, maneuverView, mapView,
          recenterButton, routeOverviewButton, soundButton, imageView, cardView, tripProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
