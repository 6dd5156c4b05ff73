/*
 * Wraps the poi_detail_linkbox_item layout: a LinearLayout root with an image, a title, a body
 * text and a button. inflate builds the tree without attaching it, adds it to the parent if asked,
 * and then calls bind. bind looks up the four children by id and creates the binding only when all
 * are present. Otherwise it throws an exception naming the first missing id.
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
 * Row of MediaContentAdapter: a link box.
 */
public final class PoiDetailLinkboxItemBinding implements ViewBinding {
  /**
   * Set from the root passed to bind after a cast to LinearLayout, so another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView poiDetailLinkboxItemImage;

  @NonNull
  public final TextView poiDetailLinkboxItemTitle;

  @NonNull
  public final TextView poiDetailLinkboxItemBody;

  @NonNull
  public final Button poiDetailLinkboxItemButton;

  /**
   * Only reachable through bind, so all four fields are non-null.
   */
  private PoiDetailLinkboxItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView poiDetailLinkboxItemImage, @NonNull TextView poiDetailLinkboxItemTitle,
      @NonNull TextView poiDetailLinkboxItemBody, @NonNull Button poiDetailLinkboxItemButton) {
    this.rootView = rootView;
    this.poiDetailLinkboxItemImage = poiDetailLinkboxItemImage;
    this.poiDetailLinkboxItemTitle = poiDetailLinkboxItemTitle;
    this.poiDetailLinkboxItemBody = poiDetailLinkboxItemBody;
    this.poiDetailLinkboxItemButton = poiDetailLinkboxItemButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters. Adding to the
   * parent happens through addView and needs parent to be non-null.
   */
  @NonNull
  public static PoiDetailLinkboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_detail_linkbox_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of checks: image, title, body, button. The id left in the variable when the block breaks
   * is the first one not found.
   */
  @NonNull
  public static PoiDetailLinkboxItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.poiDetailLinkboxItemImage;
      // A view with this id but not an ImageView throws ClassCastException here rather than
      // counting as missing.
      ImageView poiDetailLinkboxItemImage = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkboxItemImage == null) {
        break missingId;
      }

      id = R.id.poiDetailLinkboxItemTitle;
      TextView poiDetailLinkboxItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkboxItemTitle == null) {
        break missingId;
      }

      id = R.id.poiDetailLinkboxItemBody;
      TextView poiDetailLinkboxItemBody = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkboxItemBody == null) {
        break missingId;
      }

      id = R.id.poiDetailLinkboxItemButton;
      Button poiDetailLinkboxItemButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailLinkboxItemButton == null) {
        break missingId;
      }

      // Reached only when the four lookups all succeeded.
      return new PoiDetailLinkboxItemBinding((LinearLayout) rootView, poiDetailLinkboxItemImage,
          poiDetailLinkboxItemTitle, poiDetailLinkboxItemBody, poiDetailLinkboxItemButton);
    }
    // getResourceName gives the readable package:type/entry form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
