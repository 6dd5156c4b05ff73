/*
 * Gives the gallery_item layout a typed holder for its FrameLayout root and its gallery view.
 * inflate builds the tree and passes it to bind, which finds the gallery by id. A layout without
 * that view throws NullPointerException carrying the id's resource name instead of yielding a
 * holder with a null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imagegalleries.BerlinHistoryGalleryView;

/**
 * Row of MediaContentAdapter: an image gallery.
 */
public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BerlinHistoryGalleryView galleryView;

  private GalleryItemBinding(@NonNull FrameLayout rootView,
      @NonNull BerlinHistoryGalleryView galleryView) {
    this.rootView = rootView;
    this.galleryView = galleryView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so the optional addView attaches it exactly once while parent
    // still sizes its layout params.
    View root = inflater.inflate(R.layout.gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.galleryView;
      BerlinHistoryGalleryView galleryView = ViewBindings.findChildViewById(rootView, id);
      if (galleryView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException for any root other than a FrameLayout.
      return new GalleryItemBinding((FrameLayout) rootView, galleryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
