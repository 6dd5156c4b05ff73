/*
 * Binds the zoom_slider layout, a RelativeLayout holding a ZoomableBeforeAfterSlider with a title,
 * a subtitle, an image, a footer, a caption text and a caption icon. bind looks up all seven
 * children by ID and stops at the first missing one to throw a NullPointerException with its
 * resource name. Only a full set reaches the private constructor. inflate creates the view from
 * the layout, optionally attaches it and binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imagegalleries.ZoomableBeforeAfterSlider;

public final class ZoomSliderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ZoomableBeforeAfterSlider slider;

  @NonNull
  public final TextView subtitle;

  /**
   * The view with ID gallery_close_image, exposed under the name thumbnail.
   */
  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ImageView icon;

  private ZoomSliderBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull ZoomableBeforeAfterSlider slider, @NonNull TextView subtitle,
      @NonNull ImageView thumbnail, @NonNull LinearLayout footer, @NonNull TextView caption,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.title = title;
    this.slider = slider;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.footer = footer;
    this.caption = caption;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument may be null, but attaching requires a parent, since addView is called on
    // it when attachToParent is true.
    View root = inflater.inflate(R.layout.zoom_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomSliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.zoom_slider_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.zoom_slider_view;
      ZoomableBeforeAfterSlider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.zoom_slider_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // From here the IDs lack the zoom_slider prefix. gallery_close_image,
      // full_screen_item_caption_text and full_screen_caption_icon are also read by the
      // crossfade_item binding, but each lookup searches only under its own root.
      id = R.id.gallery_close_image;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.full_screen_footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.full_screen_item_caption_text;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.full_screen_caption_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ZoomSliderBinding((RelativeLayout) rootView, title, slider, subtitle, thumbnail,
          footer, caption, icon);
    }
    // The break lands here with id set to the first unmatched ID, for example full_screen_footer
    // if the footer alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
