/*
 * Binds a RelativeLayout root from the relative_image_pair layout to two images and a title and
 * subtitle. bind finds both images first, takes the root itself as container, then finds the
 * texts. It throws NullPointerException with the resource name of the first child absent.
 */
package app.databinding;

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

public final class RelativeImagePairBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  /**
   * The root itself, assigned in bind rather than looked up by id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private RelativeImagePairBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull RelativeLayout container, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeImagePairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout parameters. Attaching is done by hand, and a
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.relative_image_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeImagePairBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      // This cast runs only after both images were found. A root of the wrong type that also lacks
      // an image is reported as a missing image; otherwise it fails here with ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.imagePairTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.imagePairSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The texts come from imagePairTitleText and imagePairSubtitleText, ids distinct from those
      // the other title and subtitle bindings read.
      return new RelativeImagePairBinding((RelativeLayout) rootView, image1, image2, container,
          titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
