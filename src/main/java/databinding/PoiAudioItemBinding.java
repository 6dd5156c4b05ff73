/*
 * Gives the poi_audio_item layout a typed holder for its RelativeLayout root, a filter-indicator
 * view, the player image and the title and description texts. inflate builds the tree and hands it
 * to bind, which resolves the four children in that order and throws NullPointerException at the
 * first missing one. For example, when both the title and the description are absent, only the
 * title's resource name appears in the message, since the lookup stops there.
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
 * Row of MediaContentAdapter: an audio item with its play/pause button.
 */
public final class PoiAudioItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View poiAudioItemfilterIndicatorColor;

  @NonNull
  public final ImageView mediaPlayerImageView;

  @NonNull
  public final TextView poiAudioItemTitle;

  @NonNull
  public final TextView poiAudioItemDescription;

  private PoiAudioItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View poiAudioItemfilterIndicatorColor, @NonNull ImageView mediaPlayerImageView,
      @NonNull TextView poiAudioItemTitle, @NonNull TextView poiAudioItemDescription) {
    this.rootView = rootView;
    this.poiAudioItemfilterIndicatorColor = poiAudioItemfilterIndicatorColor;
    this.mediaPlayerImageView = mediaPlayerImageView;
    this.poiAudioItemTitle = poiAudioItemTitle;
    this.poiAudioItemDescription = poiAudioItemDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; the separate addView attaches the
    // root and requires a non-null parent.
    View root = inflater.inflate(R.layout.poi_audio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiAudioItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Each lookup sets id first, so the error path below reports the id that failed.
      id = R.id.poiAudioItemfilterIndicatorColor;
      View poiAudioItemfilterIndicatorColor = ViewBindings.findChildViewById(rootView, id);
      if (poiAudioItemfilterIndicatorColor == null) {
        break missingId;
      }

      id = R.id.mediaPlayerImageView;
      ImageView mediaPlayerImageView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayerImageView == null) {
        break missingId;
      }

      id = R.id.poiAudioItemTitle;
      TextView poiAudioItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (poiAudioItemTitle == null) {
        break missingId;
      }

      id = R.id.poiAudioItemDescription;
      TextView poiAudioItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (poiAudioItemDescription == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, throwing ClassCastException for any other root type.
      return new PoiAudioItemBinding((RelativeLayout) rootView, poiAudioItemfilterIndicatorColor,
          mediaPlayerImageView, poiAudioItemTitle, poiAudioItemDescription);
    }
    // getResourceName gives the full name of the id, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
