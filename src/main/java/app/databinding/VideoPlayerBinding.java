/*
 * Gives typed access to the video_player layout, whose root is a FixedAspectRatioPlayerView
 * containing a cover image, an overlay, a play button and a progress bar. inflate creates the tree
 * and passes it to bind. bind looks up those four children in order and throws with the name of
 * the first missing id. The player control is not looked up; bind uses the root view for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.customvideoview.FixedAspectRatioPlayerView;

@SuppressWarnings("unused")
public final class VideoPlayerBinding implements ViewBinding {
    /**
     * Backs getRoot. It refers to the same object as playerControl, since bind passes the cast
     * root for both.
     */
    @NonNull
    private final FixedAspectRatioPlayerView playerView;

    @NonNull
    public final ImageView coverImage;

    /**
     * A plain View, so any view class with R.id.video_overlay satisfies the lookup.
     */
    @NonNull
    public final View overlay;

    @NonNull
    public final ImageView playButton;

    /**
     * The root view itself, not a child, so it always matches getRoot().
     */
    @NonNull
    public final FixedAspectRatioPlayerView playerControl;

    @NonNull
    public final ProgressBar progressBar;

    private VideoPlayerBinding(@NonNull FixedAspectRatioPlayerView playerView, @NonNull ImageView coverImage, @NonNull View overlay, @NonNull ImageView playButton, @NonNull FixedAspectRatioPlayerView playerControl, @NonNull ProgressBar progressBar) {
        this.playerView = playerView;
        this.coverImage = coverImage;
        this.overlay = overlay;
        this.playButton = playButton;
        this.playerControl = playerControl;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public FixedAspectRatioPlayerView getRoot() {
        return playerView;
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the player view itself, while parent only supplies layout
        // params.
        View root = inflater.inflate(R.layout.video_player, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.video_cover_image;
        ImageView coverImage = ViewBindings.findChildViewById(rootView, R.id.video_cover_image);
        if (coverImage != null) {
            id = R.id.video_overlay;
            View overlay = ViewBindings.findChildViewById(rootView, R.id.video_overlay);
            if (overlay != null) {
                id = R.id.video_play_button;
                ImageView playButton = ViewBindings.findChildViewById(rootView, R.id.video_play_button);
                if (playButton != null) {
                    // The cast runs before the progress bar lookup. A root of the wrong type
                    // therefore throws ClassCastException here, even if the progress bar is also
                    // missing.
                    FixedAspectRatioPlayerView playerControl = (FixedAspectRatioPlayerView) rootView;
                    id = R.id.video_progress_bar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.video_progress_bar);
                    if (progressBar != null) {
                        // playerControl is passed twice, once as the root and once as the
                        // playerControl field.
                        return new VideoPlayerBinding(playerControl, coverImage, overlay, playButton, playerControl, progressBar);
                    }
                }
            }
        }
        // id holds the last id tried. For example, if the play button is missing,
        // R.id.video_play_button is reported and the cast and progress bar lookup never run.
        String missingId0 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId0));
    }
}
