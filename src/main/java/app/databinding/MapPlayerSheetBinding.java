/*
 * Binds the map_player_sheet layout to the same eleven views and nested bindings that
 * MapPlayerBinding uses, so code written against either holder sees identical field names and
 * types. inflate builds the sheet layout and hands its ConstraintLayout root to bind. bind looks
 * up the header, cover, controls row, divider, status text, audio and map controls, map view,
 * sliding panel, fragment container and audio player, in that order. The first absent child aborts
 * bind with a NullPointerException naming it; otherwise all of them are stored in final fields.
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

public final class MapPlayerSheetBinding implements ViewBinding {
  /**
   * The root is kept private, so getRoot is the only way to reach it; this is the view that
   * inflate attaches to a parent.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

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
   * Nested holders are built in bind from the audio_controls and map_controls views and give
   * access to their inner children.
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

  private MapPlayerSheetBinding(@NonNull ConstraintLayout rootLayout,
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
  public static MapPlayerSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPlayerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent while
    // returning the sheet root itself, which bind needs to cast.
    View root = inflater.inflate(R.layout.map_player_sheet, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPlayerSheetBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so when the break fires id still holds the absent
    // view's resource id. For example, a missing slidingPanel means eight earlier lookups
    // succeeded, and the message names slidingPanel.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding is built immediately. Any exception from AppBarTitleBinding.bind leaves
      // this method directly rather than through the labeled block.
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

      // The root is cast only after all children are found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException even when every id is present.
      return new MapPlayerSheetBinding((ConstraintLayout) rootView, binding_header, coverView,
          controlsLayout, divider, statusText, binding_audioControls, binding_mapControls, mapView,
          slidingPanel, fragmentContainer, audioPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
