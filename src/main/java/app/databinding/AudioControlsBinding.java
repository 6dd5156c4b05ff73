package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the audio controls that drawer_main includes at content_container. The root is a
 * FrameLayout with no children that callers look up.
 */
public final class AudioControlsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AudioControlsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioControlsBinding bind(@NonNull View rootView) {
    return new AudioControlsBinding((FrameLayout) rootView);
  }
}
