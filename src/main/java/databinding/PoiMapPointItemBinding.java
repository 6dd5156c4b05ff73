/*
 * Gives typed access to the single button in the poi_map_point_item layout, whose root is a
 * LinearLayout. inflate inflates the layout, attaches it by addView when asked, and passes the
 * root to bind. bind requires the button to be present and throws an exception naming its id if it
 * is not.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: the button that shows the POI on the map.
 */
public final class PoiMapPointItemBinding implements ViewBinding {
  /**
   * The cast in bind means the layout's top view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button poiMapPointButton;

  private PoiMapPointItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button poiMapPointButton) {
    this.rootView = rootView;
    this.poiMapPointButton = poiMapPointButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Attaching uses parent.addView after inflation, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static PoiMapPointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_map_point_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With one child, a missing view can only mean the button id.
   */
  @NonNull
  public static PoiMapPointItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.poiMapPointButton;
      // A view with this id that is not a Button throws ClassCastException here.
      Button poiMapPointButton = ViewBindings.findChildViewById(rootView, id);
      if (poiMapPointButton == null) {
        break missingId;
      }

      return new PoiMapPointItemBinding((LinearLayout) rootView, poiMapPointButton);
    }
    // Converts the id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
