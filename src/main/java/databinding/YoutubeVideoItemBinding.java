/*
 * Holds the views of the youtube_video_item layout, looked up once so callers reach them as fields
 * instead of searching the view tree. inflate builds the layout and hands its root to bind. bind
 * finds the four children by id in a fixed order and returns a binding only when every one is
 * present; otherwise it throws, naming the first id not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.usecases.playVideo.BerlinHistoryYoutubeVideoPlayer;

/**
 * Row of MediaContentAdapter: a YouTube video with its duration overlay and title.
 */
public final class YoutubeVideoItemBinding implements ViewBinding {
  /**
   * The layout's root; bind casts the given view to LinearLayout, so any other root type fails
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout youtubeVideoItemContainer;

  @NonNull
  public final BerlinHistoryYoutubeVideoPlayer youtubePlayer;

  @NonNull
  public final TextView youtubeVideoItemOverlay;

  @NonNull
  public final TextView youtubeVideoItemTitle;

  private YoutubeVideoItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout youtubeVideoItemContainer,
      @NonNull BerlinHistoryYoutubeVideoPlayer youtubePlayer,
      @NonNull TextView youtubeVideoItemOverlay, @NonNull TextView youtubeVideoItemTitle) {
    this.rootView = rootView;
    this.youtubeVideoItemContainer = youtubeVideoItemContainer;
    this.youtubePlayer = youtubePlayer;
    this.youtubeVideoItemOverlay = youtubeVideoItemOverlay;
    this.youtubeVideoItemTitle = youtubeVideoItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YoutubeVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, while
    // parent still supplies its layout params; the root is added by hand below.
    View root = inflater.inflate(R.layout.youtube_video_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YoutubeVideoItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it holds the id of the view not found.
      id = R.id.youtubeVideoItemContainer;
      FrameLayout youtubeVideoItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (youtubeVideoItemContainer == null) {
        break missingId;
      }

      id = R.id.youtubePlayer;
      BerlinHistoryYoutubeVideoPlayer youtubePlayer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayer == null) {
        break missingId;
      }

      id = R.id.youtubeVideoItemOverlay;
      TextView youtubeVideoItemOverlay = ViewBindings.findChildViewById(rootView, id);
      if (youtubeVideoItemOverlay == null) {
        break missingId;
      }

      id = R.id.youtubeVideoItemTitle;
      TextView youtubeVideoItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (youtubeVideoItemTitle == null) {
        break missingId;
      }

      return new YoutubeVideoItemBinding((LinearLayout) rootView, youtubeVideoItemContainer,
          youtubePlayer, youtubeVideoItemOverlay, youtubeVideoItemTitle);
    }
    // getResourceName gives the full package:type/entry name of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
