/*
 * Binds a LinearLayout root from the video_section layout to title, subtitle and caption texts, a
 * divider, two LinearLayouts and two player views. bind looks up seven children in a fixed order
 * and throws NullPointerException naming the first one absent. rightLayout is not looked up but is
 * the root itself. playerView and videoPlayer come from separate ids, so the layout must provide
 * both.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.usecases.playVideo.BerlinHistoryYoutubeVideoPlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class VideoSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Found by the videoDivider id and typed as a plain View.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout leftLayout;

  /**
   * The same object that getRoot returns, set in bind from the root cast rather than from an id.
   */
  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final YouTubePlayerView playerView;

  /**
   * Found by the videoPlayer id, independently of playerView.
   */
  @NonNull
  public final BerlinHistoryYoutubeVideoPlayer videoPlayer;

  private VideoSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull View divider, @NonNull TextView captionText,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
      @NonNull YouTubePlayerView playerView, @NonNull BerlinHistoryYoutubeVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.captionText = captionText;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.playerView = playerView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a null parent works only when attachToParent is false, because addView
    // is called on it directly.
    View root = inflater.inflate(R.layout.video_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSectionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.videoTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.videoSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.videoDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      // Sits between two lookups without touching id, so id still reads leftLayout. This cast is
      // reached only if the first five lookups succeeded, and a root of the wrong type throws
      // ClassCastException here.
      LinearLayout rightLayout = (LinearLayout) rootView;

      id = R.id.playerView;
      YouTubePlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // This is the last lookup; if only this view is absent, the message names videoPlayer.
      id = R.id.videoPlayer;
      BerlinHistoryYoutubeVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      return new VideoSectionBinding((LinearLayout) rootView, titleText, subtitleText, divider,
          captionText, leftLayout, rightLayout, playerView, videoPlayer);
    }
    // With several children absent, the earliest in the order videoTitleText, videoSubtitleText,
    // videoDivider, captionText, leftLayout, playerView, videoPlayer is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
