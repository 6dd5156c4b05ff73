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

public final class ConstraintItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView imageCopyright;

  @NonNull
  public final View imageGalleryItemFilterIndicatorColor;

  @NonNull
  public final ImageView icon;

  /**
   * The parameter names differ from the fields. title fills imageCopyright, divider fills
   * imageGalleryItemFilterIndicatorColor, and icon holds the view with ID
   * image_gallery_item_image.
   */
  private ConstraintItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull View divider, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.imageCopyright = title;
    this.imageGalleryItemFilterIndicatorColor = divider;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent the inflated root gets no layout params from a parent. When
    // attachToParent is true, parent must not be null, as addView is called on it.
    View root = inflater.inflate(R.layout.constraint_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_copyright;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.image_gallery_item_filter_indicator_color;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_gallery_item_image;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ConstraintItemBinding((ConstraintLayout) rootView, title, divider, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
