/*
 * Binds the item_image layout, a RelativeLayout row, to two images and two texts. inflate creates
 * the row and passes it to bind. bind looks up four children by id, leftImage, rightImage,
 * subtitleText and timeText, and hands them to the private constructor in the order it chooses. A
 * missing id ends in a NullPointerException naming it.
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

public final class ItemImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView layerListImage;

  @NonNull
  public final ImageView layerListIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Views fill fields by position: the leftImage argument goes to layerListImage and the
   * rightImage argument goes to layerListIcon, then the third and fourth arguments go to titleText
   * and subtitleText.
   */
  private ItemImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.layerListImage = leftImage;
    this.layerListIcon = rightImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Each id is set before its lookup, so a break leaves id naming the first view that was not
    // found.
    missingId: {
      id = R.id.leftImage;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.rightImage;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The argument order here, not the lookup order, decides which text view becomes titleText
      // and which becomes subtitleText.
      return new ItemImageBinding((RelativeLayout) rootView, leftImage, rightImage, timeText,
          subtitleText);
    }
    // Converts the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
