/*
 * Provides typed access to the poi_detail_partner_link_item layout: a LinearLayout root with an
 * image and two text views, and no button among the bound children. inflate inflates without
 * attaching, optionally adds the row to the parent, and then delegates to bind. bind finds the
 * three children by id and passes them to the private constructor. If any lookup fails, it throws
 * an exception that names the missing resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a partner link; the whole row is clickable.
 */
public final class PoiDetailPartnerLinkItemBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a layout with another top type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView poiDetailPartnerLinkItemImage;

  @NonNull
  public final TextView poiDetailPartnerLinkItemTitle;

  @NonNull
  public final TextView poiDetailPartnerLinkItemDescription;

  /**
   * Private: bind is the only caller, so the three views are always set.
   */
  private PoiDetailPartnerLinkItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView poiDetailPartnerLinkItemImage,
      @NonNull TextView poiDetailPartnerLinkItemTitle,
      @NonNull TextView poiDetailPartnerLinkItemDescription) {
    this.rootView = rootView;
    this.poiDetailPartnerLinkItemImage = poiDetailPartnerLinkItemImage;
    this.poiDetailPartnerLinkItemTitle = poiDetailPartnerLinkItemTitle;
    this.poiDetailPartnerLinkItemDescription = poiDetailPartnerLinkItemDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, the row is attached by addView after inflation, which needs a
   * non-null parent.
   */
  @NonNull
  public static PoiDetailPartnerLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_detail_partner_link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks image, title and description in that order. The first missing id ends the lookups and
   * is the one reported.
   */
  @NonNull
  public static PoiDetailPartnerLinkItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.poiDetailPartnerLinkItemImage;
      ImageView poiDetailPartnerLinkItemImage = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailPartnerLinkItemImage == null) {
        break missingId;
      }

      id = R.id.poiDetailPartnerLinkItemTitle;
      TextView poiDetailPartnerLinkItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailPartnerLinkItemTitle == null) {
        break missingId;
      }

      id = R.id.poiDetailPartnerLinkItemDescription;
      TextView poiDetailPartnerLinkItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailPartnerLinkItemDescription == null) {
        break missingId;
      }

      // Only reached after all three lookups returned a view.
      return new PoiDetailPartnerLinkItemBinding((LinearLayout) rootView,
          poiDetailPartnerLinkItemImage, poiDetailPartnerLinkItemTitle, poiDetailPartnerLinkItemDescription);
    }
    // Turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
