/*
 * Binds the rating_item layout, rooted in a ConstraintLayout, to a rating bar, a review text, a
 * photo image and a divider view. inflate creates the layout and passes the root to bind. bind
 * finds the four children by id in order and hands them to the private constructor, which stores
 * the photo under imageView. A missing child ends in a NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class RatingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatRatingBar ratingBar;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as plain View, so any widget with id dividerView satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  /**
   * The photoImage argument is kept in the field imageView; the other arguments keep their names.
   */
  private RatingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatRatingBar ratingBar, @NonNull TextView reviewText,
      @NonNull ImageView photoImage, @NonNull View dividerView) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.reviewText = reviewText;
    this.imageView = photoImage;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static RatingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rating_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Lookups run ratingBar, reviewText, photoImage, dividerView, and the first null ends the
    // block with id still set to that entry.
    missingId: {
      id = R.id.ratingBar;
      AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.reviewText;
      TextView reviewText = ViewBindings.findChildViewById(rootView, id);
      if (reviewText == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws a
      // ClassCastException only after all four children were found.
      return new RatingItemBinding((ConstraintLayout) rootView, ratingBar, reviewText, photoImage,
          dividerView);
    }
    // getResourceName gives the package:type/entry form of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
