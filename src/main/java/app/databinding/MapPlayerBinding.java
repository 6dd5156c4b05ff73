/*
 * Binds the map_player layout, a ConstraintLayout root holding a header, cover image, controls
 * row, divider, status text, audio and map controls, a map view, a sliding panel, a fragment
 * container and an audio player view. inflate builds the views and passes the root to bind. bind
 * finds the eleven children in a fixed order and wraps three of them (header, audio controls, map
 * controls) in their own bindings. Every reference ends up in a final field of one holder; the
 * first missing child instead ends bind with a NullPointerException naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.mapview.BerlinHistoryMapView;
import com.draritec.berlinhistory.usecases.playAudio.BerlinHistoryAudioPlayer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class MapPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * The header is wrapped in its own binding, so its inner views are reached through this field
   * rather than looked up again.
   */
  @NonNull
  public final AppBarTitleBinding header;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView statusText;

  /**
   * audioControls and mapControls hold nested bindings, not the raw views: FrameLayoutBinding for
   * the first and FrameButtonBinding for the second.
   */
  @NonNull
  public final FrameLayoutBinding audioControls;

  @NonNull
  public final FrameButtonBinding mapControls;

  @NonNull
  public final BerlinHistoryMapView mapView;

  @NonNull
  public final SlidingUpPanelLayout slidingPanel;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final BerlinHistoryAudioPlayer audioPlayer;

  private MapPlayerBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppBarTitleBinding header, @NonNull ImageView coverView,
      @NonNull LinearLayout controlsLayout, @NonNull View divider, @NonNull TextView statusText,
      @NonNull FrameLayoutBinding audioControls, @NonNull FrameButtonBinding mapControls,
      @NonNull BerlinHistoryMapView mapView, @NonNull SlidingUpPanelLayout slidingPanel,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull BerlinHistoryAudioPlayer audioPlayer) {
    this.rootLayout = rootLayout;
    this.header = header;
    this.coverView = coverView;
    this.controlsLayout = controlsLayout;
    this.divider = divider;
    this.statusText = statusText;
    this.audioControls = audioControls;
    this.mapControls = mapControls;
    this.mapView = mapView;
    this.slidingPanel = slidingPanel;
    this.fragmentContainer = fragmentContainer;
    this.audioPlayer = audioPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MapPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so that the inflated ConstraintLayout root, not
    // the parent, reaches bind. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.map_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Nested bindings are created right after each wrapping view is found. For a layout lacking
    // mapView, the header, audio and map control bindings have already been built when the break
    // happens, and they are simply dropped.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      AppBarTitleBinding binding_header = AppBarTitleBinding.bind(header);

      id = R.id.cover_view;
      ImageView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.audio_controls;
      View audioControls = ViewBindings.findChildViewById(rootView, id);
      if (audioControls == null) {
        break missingId;
      }
      FrameLayoutBinding binding_audioControls = FrameLayoutBinding.bind(audioControls);

      id = R.id.map_controls;
      View mapControls = ViewBindings.findChildViewById(rootView, id);
      if (mapControls == null) {
        break missingId;
      }
      FrameButtonBinding binding_mapControls = FrameButtonBinding.bind(mapControls);

      id = R.id.mapView;
      // The map view, sliding panel and player use custom or library view types. A view with the
      // right id but another class fails with ClassCastException at its assignment instead of
      // reaching the missing-view error.
      BerlinHistoryMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.slidingPanel;
      SlidingUpPanelLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.audioPlayer;
      BerlinHistoryAudioPlayer audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      return new MapPlayerBinding((ConstraintLayout) rootView, binding_header, coverView,
          controlsLayout, divider, statusText, binding_audioControls, binding_mapControls, mapView,
          slidingPanel, fragmentContainer, audioPlayer);
    }
    // getResourceName gives the full package:id/entry form, so a missing status_text produces a
    // message ending in id/status_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
