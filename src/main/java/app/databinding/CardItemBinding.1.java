/*
 * Binds a card layout's root ConstraintLayout and its three required children (the thumbnail found
 * under logo_view, the badge and the label) so callers reach them as fields. bind looks the
 * children up by id in a fixed order and, at the first one missing, throws with that id's resource
 * name.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final TextView labelView;

  private CardItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView thumbnailView,
      @NonNull ImageView badgeView, @NonNull TextView labelView) {
    this.rootLayout = rootLayout;
    this.thumbnailView = thumbnailView;
    this.badgeView = badgeView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the missing view.
    int id;
    // Any break skips the constructor and falls through to the throw below.
    missingId: {
      id = R.id.logo_view;
      ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.card_badge_view;
      ImageView badgeView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.label_view;
      TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // The cast requires rootView itself to be the ConstraintLayout.
      return new CardItemBinding((ConstraintLayout) rootView, thumbnailView, badgeView, labelView);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
