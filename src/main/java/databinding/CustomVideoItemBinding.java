/*
 * Gives the custom_video_item layout a typed holder for its root, its filter-indicator view and
 * its player view. inflate builds the tree and hands it to bind, which resolves the two children
 * in order and stops at the first one missing, so the error names that view even when the other is
 * also absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a video played by the app's own player.
 */
public final class CustomVideoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View customVideoItemFilterIndicatorColor;

  @NonNull
  public final PlayerView playerView;

  private CustomVideoItemBinding(@NonNull LinearLayout rootView,
      @NonNull View customVideoItemFilterIndicatorColor, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.customVideoItemFilterIndicatorColor = customVideoItemFilterIndicatorColor;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below, so a non-null parent is
    // needed whenever attachToParent is true.
    View root = inflater.inflate(R.layout.custom_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomVideoItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.customVideoItemFilterIndicatorColor;
      View customVideoItemFilterIndicatorColor = ViewBindings.findChildViewById(rootView, id);
      if (customVideoItemFilterIndicatorColor == null) {
        break missingId;
      }

      // id is reassigned before each lookup, so the throw below reads the id of the lookup that
      // failed.
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new CustomVideoItemBinding((LinearLayout) rootView,
          customVideoItemFilterIndicatorColor, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
