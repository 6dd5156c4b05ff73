/*
 * Holds typed references to the views of the before_after layout, so callers can reach them
 * without looking each one up. inflate builds the layout and hands its root to bind. bind finds
 * each required child by id in a fixed order and passes them all to the private constructor, so a
 * binding exists only once every view was found. The root must be a RelativeLayout, because bind
 * casts it, and getRoot returns that same root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imagegalleries.BeforeAfterSlider;

public final class BeforeAfterBinding implements ViewBinding {
  /**
   * The view bind received, kept so getRoot can return it; it is the parent of every other field's
   * view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BeforeAfterSlider slider;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText descriptionInput;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView yearText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final CheckBox favoriteCheckBox;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView actionText;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null. Arguments
   * fill fields by position, so the order here must match the call in bind.
   */
  private BeforeAfterBinding(@NonNull RelativeLayout rootView,
      @NonNull BeforeAfterSlider slider, @NonNull FrameLayout imageFrame,
      @NonNull RelativeLayout contentLayout, @NonNull EditText nameInput,
      @NonNull EditText descriptionInput, @NonNull TextView captionText, @NonNull TextView yearText,
      @NonNull TextView addressText, @NonNull TextView distanceText,
      @NonNull CheckBox favoriteCheckBox, @NonNull ImageView thumbImage,
      @NonNull TextView ratingText, @NonNull TextView countText, @NonNull Button submitButton,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout footerLayout,
      @NonNull TextView statusText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.slider = slider;
    this.imageFrame = imageFrame;
    this.contentLayout = contentLayout;
    this.nameInput = nameInput;
    this.descriptionInput = descriptionInput;
    this.captionText = captionText;
    this.yearText = yearText;
    this.addressText = addressText;
    this.distanceText = distanceText;
    this.favoriteCheckBox = favoriteCheckBox;
    this.thumbImage = thumbImage;
    this.ratingText = ratingText;
    this.countText = countText;
    this.submitButton = submitButton;
    this.progressBar = progressBar;
    this.footerLayout = footerLayout;
    this.statusText = statusText;
    this.actionText = actionText;
  }

  /**
   * Returns the exact view passed to bind, typed as RelativeLayout, for callers to set as content
   * or add to a parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing parent lets the inflater build the root's layout params from it, while false keeps the
   * root detached until addView below. When attachToParent is true, parent must be non-null,
   * because addView is called on it.
   */
  @NonNull
  public static BeforeAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.before_after, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required id not found under rootView, and a
   * ClassCastException if rootView is not a RelativeLayout.
   */
  @NonNull
  public static BeforeAfterBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Each step stores the id before its lookup, so on a break id still holds the id that failed.
    // For example, if nameInput is absent, slider, imageFrame and contentLayout were found first
    // and the message names R.id.nameInput.
    missingId: {
      id = R.id.slider;
      // findChildViewById searches below rootView, not rootView itself, and returns null when no
      // view carries the id.
      BeforeAfterSlider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.imageFrame;
      FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.descriptionInput;
      EditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.yearText;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      id = R.id.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.favoriteCheckBox;
      CheckBox favoriteCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCheckBox == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded.
      return new BeforeAfterBinding((RelativeLayout) rootView, slider, imageFrame, contentLayout,
          nameInput, descriptionInput, captionText, yearText, addressText, distanceText,
          favoriteCheckBox, thumbImage, ratingText, countText, submitButton, progressBar,
          footerLayout, statusText, actionText);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
