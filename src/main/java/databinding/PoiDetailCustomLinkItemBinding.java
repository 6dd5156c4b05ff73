/*
 * Binds the poi_detail_custom_link_item layout to typed fields: a LinearLayout root holding an
 * image, a title, a description, a body text and a button. inflate creates the view tree with the
 * parent only as a source of layout parameters, optionally adds it to the parent, and then
 * delegates to bind. bind resolves the five children by id and builds the instance only when all
 * five exist. If any is absent, it throws an exception that names the missing resource.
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
 * Row of MediaContentAdapter: a custom link with a round image.
 */
public final class PoiDetailCustomLinkItemBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a differently typed root fails with ClassCastException
   * before any field is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView poiDetailCustomLinkItemImage;

  @NonNull
  public final TextView poiDetailCustomLinkItemTitle;

  @NonNull
  public final TextView poiDetailCustomLinkItemDescription;

  @NonNull
  public final TextView poiDetailCustomLinkItemBody;

  @NonNull
  public final Button poiDetailCustomLinkItemButton;

  /**
   * Only bind calls this, so every field is non-null by the time a caller sees the object.
   */
  private PoiDetailCustomLinkItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView poiDetailCustomLinkItemImage,
      @NonNull TextView poiDetailCustomLinkItemTitle,
      @NonNull TextView poiDetailCustomLinkItemDescription,
      @NonNull TextView poiDetailCustomLinkItemBody,
      @NonNull Button poiDetailCustomLinkItemButton) {
    this.rootView = rootView;
    this.poiDetailCustomLinkItemImage = poiDetailCustomLinkItemImage;
    this.poiDetailCustomLinkItemTitle = poiDetailCustomLinkItemTitle;
    this.poiDetailCustomLinkItemDescription = poiDetailCustomLinkItemDescription;
    this.poiDetailCustomLinkItemBody = poiDetailCustomLinkItemBody;
    this.poiDetailCustomLinkItemButton = poiDetailCustomLinkItemButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation never attaches the row by itself. With attachToParent true the row is added through
   * parent.addView, which needs a non-null parent.
   */
  @NonNull
  public static PoiDetailCustomLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_detail_custom_link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order image, title, description, body, button, and stop at the first
   * missing id, leaving that id in the variable for the message.
   */
  @NonNull
  public static PoiDetailCustomLinkItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.poiDetailCustomLinkItemImage;
      // The lookup searches the root's descendants. A match of the wrong type fails with
      // ClassCastException on this assignment.
      ImageView poiDetailCustomLinkItemImage = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCustomLinkItemImage == null) {
        break missingId;
      }

      id = R.id.poiDetailCustomLinkItemTitle;
      TextView poiDetailCustomLinkItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCustomLinkItemTitle == null) {
        break missingId;
      }

      id = R.id.poiDetailCustomLinkItemDescription;
      TextView poiDetailCustomLinkItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCustomLinkItemDescription == null) {
        break missingId;
      }

      id = R.id.poiDetailCustomLinkItemBody;
      TextView poiDetailCustomLinkItemBody = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCustomLinkItemBody == null) {
        break missingId;
      }

      id = R.id.poiDetailCustomLinkItemButton;
      Button poiDetailCustomLinkItemButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCustomLinkItemButton == null) {
        break missingId;
      }

      // Only reached when none of the five lookups broke out.
      return new PoiDetailCustomLinkItemBinding((LinearLayout) rootView,
          poiDetailCustomLinkItemImage, poiDetailCustomLinkItemTitle, poiDetailCustomLinkItemDescription, poiDetailCustomLinkItemBody, poiDetailCustomLinkItemButton);
    }
    // The int id becomes a package:type/entry name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
