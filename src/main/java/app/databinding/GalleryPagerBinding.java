/*
 * Binds the gallery_pager layout, a FrameLayout holding a close image, a HackyViewPager, a
 * CaptionIndicator and a MagicIndicator. bind checks the four children by ID in that order and
 * throws a NullPointerException naming the first missing one, so a constructed binding always has
 * all four. inflate creates the view from the layout, attaches it only when asked, and hands it to
 * bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imagegalleries.CaptionIndicator;
import com.draritec.berlinhistory.util.HackyViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class GalleryPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound to gallery_close_image, an ID the crossfade and zoom slider bindings also use. Each
   * lookup searches only below its own root, so they do not collide.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final HackyViewPager pager;

  @NonNull
  public final CaptionIndicator captionIndicator;

  @NonNull
  public final MagicIndicator magicIndicator;

  private GalleryPagerBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull HackyViewPager pager, @NonNull CaptionIndicator captionIndicator,
      @NonNull MagicIndicator magicIndicator) {
    this.rootView = rootView;
    this.image = image;
    this.pager = pager;
    this.captionIndicator = captionIndicator;
    this.magicIndicator = magicIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with attach false, so the caller's flag alone decides attachment. parent
    // still supplies layout params when it is non-null.
    View root = inflater.inflate(R.layout.gallery_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gallery_close_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.gallery_pager_view;
      HackyViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.gallery_caption_indicator;
      CaptionIndicator captionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (captionIndicator == null) {
        break missingId;
      }

      id = R.id.gallery_magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException instead of the
      // missing-ID exception below.
      return new GalleryPagerBinding((FrameLayout) rootView, image, pager, captionIndicator,
          magicIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
