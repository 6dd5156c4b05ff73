/*
 * Maps the poi_detail_link_item layout onto typed fields: a plain View indicator, an image, a
 * title, a body and a button inside a LinearLayout root. inflate inflates the layout without
 * attaching, adds it to the parent on request, and passes the root to bind. bind finds the five
 * children in order, and only a complete set reaches the private constructor. A missing child
 * instead raises an exception with that child's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a content link.
 */
public final class PoiDetailLinkItemBinding implements ViewBinding {
  /**
   * The cast in bind requires the layout's top view to be a LinearLayout; any other type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies the lookup.
   */
  @NonNull
  public final View poiDetailLinkItemfilterIndicator;

  @NonNull
  public final ImageView poiDetailLinkItemImage;

  @NonNull
  public final TextView poiDetailLinkItemTitle;

  @NonNull
  public final TextView poiDetailLinkItemBody;

  @NonNull
  public final Button poiDetailLinkItemButton;

  /**
   * Private, so every instance comes from bind with all five views found.
   */
  private PoiDetailLinkItemBinding(@NonNull LinearLayout rootView,
      @NonNull View poiDetailLinkItemfilterIndicator, @NonNull ImageView poiDetailLinkItemImage,
      @NonNull TextView poiDetailLinkItemTitle, @NonNull TextView poiDetailLinkItemBody,
      @NonNull Button poiDetailLinkItemButton) {
    this.rootView = rootView;
    this.poiDetailLinkItemfilterIndicator = poiDetailLinkItemfilterIndicator;
    this.poiDetailLinkItemImage = poiDetailLinkItemImage;
    this.poiDetailLinkItemTitle = poiDetailLinkItemTitle;
    this.poiDetailLinkItemBody = poiDetailLinkItemBody;
    this.poiDetailLinkItemButton = poiDetailLinkItemButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is handed to the inflater only for layout parameters. The explicit addView means
   * attachToParent true must come with a non-null parent.
   */
  @NonNull
  public static PoiDetailLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_detail_link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the indicator first and the button last. When several ids are missing, only the first
   * in that order is named.
   */
  @NonNull
  public static PoiDetailLinkItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.poiDetailLinkItemfilterIndicator;
      View poiDetailLinkItemfilterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkItemfilterIndicator == null) {
        break missingId;
      }

      id = R.id.poiDetailLinkItemImage;
      ImageView poiDetailLinkItemImage = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkItemImage == null) {
        break missingId;
      }

      id = R.id.poiDetailLinkItemTitle;
      TextView poiDetailLinkItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkItemTitle == null) {
        break missingId;
      }

      id = R.id.poiDetailLinkItemBody;
      TextView poiDetailLinkItemBody = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkItemBody == null) {
        break missingId;
      }

      id = R.id.poiDetailLinkItemButton;
      Button poiDetailLinkItemButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkItemButton == null) {
        break missingId;
      }

      // Only reached when every lookup found its view.
      return new PoiDetailLinkItemBinding((LinearLayout) rootView,
          poiDetailLinkItemfilterIndicator, poiDetailLinkItemImage, poiDetailLinkItemTitle, poiDetailLinkItemBody, poiDetailLinkItemButton);
    }
    // Resolves the failing id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
