/*
 * Binds a ConstraintLayout root from the constraint_image_texts layout to a divider, an image, and
 * title and subtitle texts. bind casts the root before any lookup, then finds the four children in
 * order and throws NullPointerException naming the first missing id. The container field holds the
 * same object as the root, so changes made through either reach one view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class ConstraintImageTextsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind fills it with the root view itself, so container and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ConstraintImageTextsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull View divider, @NonNull ImageView image,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.image = image;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintImageTextsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; with attachToParent true, a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.constraint_image_texts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintImageTextsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the error.
    ConstraintLayout container = (ConstraintLayout) rootView;
    int id;
    missingId: {
      // Because the cast ran first, a root of the wrong type fails with ClassCastException before
      // any child is searched, unlike bindings that cast only at the constructor call.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.constraintImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.constraintTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.constraintSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ConstraintImageTextsBinding((ConstraintLayout) rootView, container, divider,
          image, titleText, subtitleText);
    }
    // id holds whichever lookup broke out, for example constraintImage if the divider was found
    // but the image was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
