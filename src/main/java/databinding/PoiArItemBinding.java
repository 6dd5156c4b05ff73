/*
 * Gives the poi_ar_item layout a typed holder for its RelativeLayout root, its thumbnail image and
 * its title and subtitle texts. inflate builds the tree and calls bind, which looks the three
 * children up in the order thumbnail, title, subtitle. It throws at the first one missing and
 * names that view by its resource name, so a returned holder always has all three views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: an AR item that opens the AR view.
 */
public final class PoiArItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView poiArThumbnail;

  @NonNull
  public final TextView poiArTitle;

  @NonNull
  public final TextView poiArSubtitle;

  private PoiArItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView poiArThumbnail,
      @NonNull TextView poiArTitle, @NonNull TextView poiArSubtitle) {
    this.rootView = rootView;
    this.poiArThumbnail = poiArThumbnail;
    this.poiArTitle = poiArTitle;
    this.poiArSubtitle = poiArSubtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiArItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so parent only supplies layout params; addView attaches it
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.poi_ar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiArItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is updated before each lookup, so after a break it still holds the id whose view was
      // not found.
      id = R.id.poiArThumbnail;
      ImageView poiArThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (poiArThumbnail == null) {
        break missingId;
      }

      id = R.id.poiArTitle;
      TextView poiArTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiArTitle == null) {
        break missingId;
      }

      id = R.id.poiArSubtitle;
      TextView poiArSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (poiArSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a RelativeLayout.
      return new PoiArItemBinding((RelativeLayout) rootView, poiArThumbnail, poiArTitle,
          poiArSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
