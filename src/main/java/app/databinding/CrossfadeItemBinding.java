/*
 * Binds the crossfade_item layout, a RelativeLayout root with a CrossfadePhotoView, caption text
 * and icon, an info panel, a button, an overlay, a bottom bar, a meta text and a progress bar.
 * bind looks up eleven children in sequence. The first null lookup jumps out of the labelled block
 * and ends in a NullPointerException carrying that ID's resource name. Only a complete set reaches
 * the constructor, so no field is null. inflate is a thin wrapper that creates the tree and
 * optionally attaches it before binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imageview.CrossfadePhotoView;

public final class CrossfadeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the child with ID gallery_close_image.
   */
  @NonNull
  public final ImageView image;

  /**
   * A child RelativeLayout found by the ID full_screen_container. It is a different view from the
   * root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView fullScreenItemCaptionText;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final CrossfadePhotoView fullScreenTimelineImage;

  @NonNull
  public final LinearLayout info;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final TextView imageMeta;

  @NonNull
  public final ProgressBar progress;

  /**
   * Arguments are matched by position. title is stored as fullScreenItemCaptionText, photo as
   * fullScreenTimelineImage and caption as imageMeta. Swapping title and caption, both TextViews,
   * would compile but bind the wrong views.
   */
  private CrossfadeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull RelativeLayout container, @NonNull TextView title, @NonNull ImageView badge,
      @NonNull CrossfadePhotoView photo, @NonNull LinearLayout info, @NonNull ImageButton button,
      @NonNull FrameLayout overlay, @NonNull LinearLayout bottom, @NonNull TextView caption,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.fullScreenItemCaptionText = title;
    this.badge = badge;
    this.fullScreenTimelineImage = photo;
    this.info = info;
    this.button = button;
    this.overlay = overlay;
    this.bottom = bottom;
    this.imageMeta = caption;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrossfadeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation, not inside the inflate call, so attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.crossfade_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrossfadeItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first overwrites id, which is how the code after the block knows which child was
    // missing. For example, if full_screen_info is absent, the error names it and the remaining
    // five lookups are skipped.
    missingId: {
      id = R.id.gallery_close_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.full_screen_container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.full_screen_item_caption_text;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.full_screen_caption_icon;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.full_screen_timeline_image;
      CrossfadePhotoView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.full_screen_info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.full_screen_button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.full_screen_overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.full_screen_bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.image_meta;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.full_screen_progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout at the top of the layout; the lookups above do not
      // check the root's type.
      return new CrossfadeItemBinding((RelativeLayout) rootView, image, container, title, badge,
          photo, info, button, overlay, bottom, caption, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
