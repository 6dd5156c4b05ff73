/*
 * Binds one card item: inflate creates the card_item layout and hands it to bind. bind finds the
 * image, distance label, divider, subtitle, caption and progress bar below the CardView root. A
 * missing child ends bind with a NullPointerException naming its id; otherwise every reference is
 * stored in a final field and getRoot returns the card itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cameraGridItemBeforeImage;

  @NonNull
  public final TextView cameraGridItemDistance;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ProgressBar progress;

  /**
   * Parameter names differ from the field names: image and label are stored in
   * cameraGridItemBeforeImage and cameraGridItemDistance.
   */
  private CardItemBinding(@NonNull CardView rootView, @NonNull ImageView image,
      @NonNull TextView label, @NonNull View divider, @NonNull TextView subtitle,
      @NonNull TextView caption, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.cameraGridItemBeforeImage = image;
    this.cameraGridItemDistance = label;
    this.divider = divider;
    this.subtitle = subtitle;
    this.caption = caption;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the inflater give the root layout params from that
    // parent. Attaching is done separately afterwards, so the inflater returns the card root
    // rather than the parent, and that root is what bind must receive.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    // When true, the card is added as the parent's last child, because the one-argument addView
    // appends.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in layout order and the first null breaks out with id still set, so a card
    // lacking both caption and progress reports the caption id.
    missingId: {
      id = R.id.camera_grid_item_before_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.camera_grid_item_distance;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.camera_grid_item_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.card_item_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.card_item_caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.card_item_progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new CardItemBinding((CardView) rootView, image, label, divider, subtitle, caption,
          progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
