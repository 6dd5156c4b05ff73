/*
 * Gives typed access to the five child views of the poi_detail_commercial_link_item layout: an
 * image, three text views and a button under a LinearLayout root. Callers either use inflate,
 * which builds the layout and hands its root to bind, or call bind on a view that was already
 * inflated. bind finds each child by id and passes all of them to the private constructor, so
 * every instance holds five non-null views. If a child is missing, the binding is not built and an
 * exception names the missing resource.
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
 * Row of MediaContentAdapter: a commercial link.
 */
public final class PoiDetailCommercialLinkItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root it is given to LinearLayout, so a layout whose top
   * view has another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView poiDetailCommercialLinkItemImage;

  @NonNull
  public final TextView poiDetailCommercialLinkItemTitle;

  @NonNull
  public final TextView poiDetailCommercialLinkItemDescription;

  @NonNull
  public final TextView poiDetailCommercialLinkItemBody;

  @NonNull
  public final Button poiDetailCommercialLinkItemButton;

  /**
   * Private so that bind is the only way to create an instance, and it does so only after every
   * child lookup has succeeded.
   */
  private PoiDetailCommercialLinkItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView poiDetailCommercialLinkItemImage,
      @NonNull TextView poiDetailCommercialLinkItemTitle,
      @NonNull TextView poiDetailCommercialLinkItemDescription,
      @NonNull TextView poiDetailCommercialLinkItemBody,
      @NonNull Button poiDetailCommercialLinkItemButton) {
    this.rootView = rootView;
    this.poiDetailCommercialLinkItemImage = poiDetailCommercialLinkItemImage;
    this.poiDetailCommercialLinkItemTitle = poiDetailCommercialLinkItemTitle;
    this.poiDetailCommercialLinkItemDescription = poiDetailCommercialLinkItemDescription;
    this.poiDetailCommercialLinkItemBody = poiDetailCommercialLinkItemBody;
    this.poiDetailCommercialLinkItemButton = poiDetailCommercialLinkItemButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets the parent even when the row is not attached, so the root receives layout
   * parameters that suit that parent. Attaching is done afterwards by addView, so attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static PoiDetailCommercialLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_detail_commercial_link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ids in a fixed order (image, title, description, body, button). The first one not
   * found is the one reported.
   */
  @NonNull
  public static PoiDetailCommercialLinkItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.poiDetailCommercialLinkItemImage;
      // The generic lookup is cast to ImageView when assigned, so a view with this id but another
      // type throws ClassCastException instead of yielding null.
      ImageView poiDetailCommercialLinkItemImage = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCommercialLinkItemImage == null) {
        break missingId;
      }

      id = R.id.poiDetailCommercialLinkItemTitle;
      TextView poiDetailCommercialLinkItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCommercialLinkItemTitle == null) {
        break missingId;
      }

      id = R.id.poiDetailCommercialLinkItemDescription;
      TextView poiDetailCommercialLinkItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCommercialLinkItemDescription == null) {
        break missingId;
      }

      id = R.id.poiDetailCommercialLinkItemBody;
      TextView poiDetailCommercialLinkItemBody = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCommercialLinkItemBody == null) {
        break missingId;
      }

      id = R.id.poiDetailCommercialLinkItemButton;
      Button poiDetailCommercialLinkItemButton = ViewBindings.findChildViewById(rootView, id);
      if (poiDetailCommercialLinkItemButton == null) {
        break missingId;
      }

      // Reached only after all five lookups returned a view.
      return new PoiDetailCommercialLinkItemBinding((LinearLayout) rootView,
          poiDetailCommercialLinkItemImage, poiDetailCommercialLinkItemTitle, poiDetailCommercialLinkItemDescription, poiDetailCommercialLinkItemBody, poiDetailCommercialLinkItemButton);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
