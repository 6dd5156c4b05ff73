/*
 * Binds the camera_slider layout, a ConstraintLayout holding a camera preview, an image, a
 * before/after slider, capture, upload, close and discard controls, and an opacity checkbox with a
 * seek bar. inflate creates the tree and delegates to bind. bind looks up thirteen children by ID
 * in a fixed order, stops at the first missing one and throws with its resource name. The private
 * constructor runs only when all are found, so each public field is always set. The root is
 * exposed twice, through getRoot and the container field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.draritec.berlinhistory.customviews.imagegalleries.BeforeAfterSlider;

public final class CameraSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox beforeAfterSliderControlButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final BeforeAfterSlider slider;

  @NonNull
  public final ImageView cameraCaptureButton;

  @NonNull
  public final ImageView imageB;

  @NonNull
  public final ImageView cameraUploadButton;

  @NonNull
  public final TextView cameraUploadTextView;

  @NonNull
  public final ImageView discardButton;

  @NonNull
  public final TextView discardButtonTextView;

  @NonNull
  public final CheckBox opacityControlButton;

  @NonNull
  public final SeekBar opacityControlSeekbar;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PreviewView preview;

  /**
   * Parameters map to fields by position, not by name. imageA becomes cameraCaptureButton, imageC
   * becomes cameraUploadButton and imageD becomes discardButton. label becomes
   * cameraUploadTextView and text becomes discardButtonTextView. checkBox becomes
   * beforeAfterSliderControlButton and checkBoxAlt becomes opacityControlButton. Reordering
   * arguments at the call site would compile but swap views of the same type.
   */
  private CameraSliderBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView image, @NonNull BeforeAfterSlider slider, @NonNull ImageView imageA,
      @NonNull ImageView imageB, @NonNull ImageView imageC, @NonNull TextView label,
      @NonNull ImageView imageD, @NonNull TextView text, @NonNull CheckBox checkBoxAlt,
      @NonNull SeekBar seekBar, @NonNull FrameLayout frame, @NonNull ConstraintLayout container,
      @NonNull PreviewView preview) {
    this.rootView = rootView;
    this.beforeAfterSliderControlButton = checkBox;
    this.image = image;
    this.slider = slider;
    this.cameraCaptureButton = imageA;
    this.imageB = imageB;
    this.cameraUploadButton = imageC;
    this.cameraUploadTextView = label;
    this.discardButton = imageD;
    this.discardButtonTextView = text;
    this.opacityControlButton = checkBoxAlt;
    this.opacityControlSeekbar = seekBar;
    this.frame = frame;
    this.container = container;
    this.preview = preview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here, but attaching needs a non-null parent, since addView is called on
    // it whenever attachToParent is true.
    View root = inflater.inflate(R.layout.camera_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these checks decides which ID is reported when several children are missing:
      // the control checkbox is tested first and the preview last.
      id = R.id.before_after_slider_control_button;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.camera_slider_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.camera_before_after_slider;
      BeforeAfterSlider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.camera_capture_button;
      ImageView imageA = ViewBindings.findChildViewById(rootView, id);
      if (imageA == null) {
        break missingId;
      }

      // This close control is stored in the field imageB, not in a field named after its ID.
      id = R.id.camera_close_button;
      ImageView imageB = ViewBindings.findChildViewById(rootView, id);
      if (imageB == null) {
        break missingId;
      }

      id = R.id.camera_upload_button;
      ImageView imageC = ViewBindings.findChildViewById(rootView, id);
      if (imageC == null) {
        break missingId;
      }

      id = R.id.camera_upload_text_view;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.discard_button;
      ImageView imageD = ViewBindings.findChildViewById(rootView, id);
      if (imageD == null) {
        break missingId;
      }

      id = R.id.discard_button_text_view;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.opacity_control_button;
      CheckBox checkBoxAlt = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAlt == null) {
        break missingId;
      }

      id = R.id.opacity_control_seekbar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.camera_slider_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // container is the root itself, taken by cast rather than by ID lookup, so it has no
      // missing-ID branch. It is the same object that getRoot returns.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.camera_preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new CameraSliderBinding((ConstraintLayout) rootView, checkBox, image, slider, imageA,
          imageB, imageC, label, imageD, text, checkBoxAlt, seekBar, frame, container, preview);
    }
    // Reached only by a break. id then holds the first ID whose lookup returned null, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
