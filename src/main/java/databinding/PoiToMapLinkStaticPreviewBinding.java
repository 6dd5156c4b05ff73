/*
 * Binds the poi_to_map_link_static_preview layout: an image view and a Material Components
 * MaterialButton under a LinearLayout root. inflate inflates the layout without attaching it, adds
 * it to the parent if requested, and calls bind. bind finds both children by id, image first, and
 * constructs the binding only when both exist. If either is missing, it throws an exception with
 * that view's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.button.MaterialButton;

/**
 * Row of MediaContentAdapter: a static map preview with its map button.
 */
public final class PoiToMapLinkStaticPreviewBinding implements ViewBinding {
  /**
   * Comes from a LinearLayout cast in bind; any other root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView poiToMapLinkStaticImageView;

  /**
   * Typed as MaterialButton, so a plain Button under this id fails the assignment in bind with
   * ClassCastException.
   */
  @NonNull
  public final MaterialButton poiToMapLinkStaticPreviewButton;

  /**
   * Private, so both views are guaranteed present once an instance exists.
   */
  private PoiToMapLinkStaticPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView poiToMapLinkStaticImageView,
      @NonNull MaterialButton poiToMapLinkStaticPreviewButton) {
    this.rootView = rootView;
    this.poiToMapLinkStaticImageView = poiToMapLinkStaticImageView;
    this.poiToMapLinkStaticPreviewButton = poiToMapLinkStaticPreviewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent only supplies layout parameters during inflation. Attaching is done by addView and
   * needs a non-null parent.
   */
  @NonNull
  public static PoiToMapLinkStaticPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_to_map_link_static_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The image is checked before the button, so if both are missing the image id is reported.
   */
  @NonNull
  public static PoiToMapLinkStaticPreviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.poiToMapLinkStaticImageView;
      ImageView poiToMapLinkStaticImageView = ViewBindings.findChildViewById(rootView, id);
      if (poiToMapLinkStaticImageView == null) {
        break missingId;
      }

      id = R.id.poiToMapLinkStaticPreviewButton;
      MaterialButton poiToMapLinkStaticPreviewButton = ViewBindings.findChildViewById(rootView, id);
      if (poiToMapLinkStaticPreviewButton == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded.
      return new PoiToMapLinkStaticPreviewBinding((LinearLayout) rootView,
          poiToMapLinkStaticImageView, poiToMapLinkStaticPreviewButton);
    }
    // Reports the failing id by its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
