/*
 * Binds the filter_sheet layout, rooted in a ConstraintLayout, to typed fields: an apply button,
 * text labels, six radio buttons with their radio group, a seek bar and five switches. inflate
 * creates the layout and passes the root to bind. bind looks up twenty-one children by id in a
 * fixed order and passes them to the private constructor. contentLayout is not looked up by id; it
 * is the root itself. A missing child stops bind with a NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.button.MaterialButton;

public final class FilterSheetBinding implements ViewBinding {
  /**
   * Same object as contentLayout; getRoot exposes it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView minLabel;

  @NonNull
  public final TextView maxLabel;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final RadioButton radioGerman;

  @NonNull
  public final RadioButton radioEnglish;

  @NonNull
  public final RadioButton radioFrench;

  @NonNull
  public final RadioButton radioRussian;

  @NonNull
  public final RadioButton radioPolish;

  @NonNull
  public final RadioButton radioSerbian;

  @NonNull
  public final RadioGroup languageRadioGroup;

  @NonNull
  public final AppCompatSeekBar sliderSeekBar;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final SwitchCompat notifyToggle;

  @NonNull
  public final SwitchCompat soundToggle;

  @NonNull
  public final SwitchCompat vibrateToggle;

  @NonNull
  public final SwitchCompat darkModeToggle;

  @NonNull
  public final SwitchCompat autoPlayToggle;

  /**
   * Parameters map to fields by position, not by name. The six RadioButton arguments fill
   * radioGerman through radioSerbian in the order given, sortGroup fills languageRadioGroup,
   * seekBar fills sliderSeekBar, and each switch fills the toggle field with the same prefix.
   * Reordering arguments here or in bind would quietly swap views of the same type.
   */
  private FilterSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton applyButton, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView titleText, @NonNull TextView minLabel, @NonNull TextView maxLabel,
      @NonNull TextView valueText, @NonNull TextView hintText, @NonNull LinearLayout optionsLayout,
      @NonNull RadioButton sortByDateButton, @NonNull RadioButton sortByNameButton,
      @NonNull RadioButton sortByDistanceButton, @NonNull RadioButton sortByRatingButton,
      @NonNull RadioButton sortByPopularityButton, @NonNull RadioButton sortByNoneButton,
      @NonNull RadioGroup sortGroup, @NonNull AppCompatSeekBar seekBar,
      @NonNull LinearLayout extraLayout, @NonNull SwitchCompat notifySwitch,
      @NonNull SwitchCompat soundSwitch, @NonNull SwitchCompat vibrateSwitch,
      @NonNull SwitchCompat darkModeSwitch, @NonNull SwitchCompat autoPlaySwitch) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.minLabel = minLabel;
    this.maxLabel = maxLabel;
    this.valueText = valueText;
    this.hintText = hintText;
    this.optionsLayout = optionsLayout;
    // The pairing runs through bind: the view found by R.id.radio_german arrives as
    // sortByDateButton and is stored here in radioGerman, and likewise down to radio_serbian and
    // radioSerbian.
    this.radioGerman = sortByDateButton;
    this.radioEnglish = sortByNameButton;
    this.radioFrench = sortByDistanceButton;
    this.radioRussian = sortByRatingButton;
    this.radioPolish = sortByPopularityButton;
    this.radioSerbian = sortByNoneButton;
    this.languageRadioGroup = sortGroup;
    this.sliderSeekBar = seekBar;
    this.extraLayout = extraLayout;
    this.notifyToggle = notifySwitch;
    this.soundToggle = soundSwitch;
    this.vibrateToggle = vibrateSwitch;
    this.darkModeToggle = darkModeSwitch;
    this.autoPlayToggle = autoPlaySwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing parent lets the inflater derive the root's layout params, while false defers
   * attaching. When attachToParent is true, parent must be non-null, because addView is called on
   * it.
   */
  @NonNull
  public static FilterSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException for the first required id not found below rootView, and a
   * ClassCastException if the root is not a ConstraintLayout.
   */
  @NonNull
  public static FilterSheetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // id is updated before each lookup, so breaking out leaves it on the id that came back null.
    missingId: {
      id = R.id.applyButton;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      // The cast happens after applyButton is found. So a missing applyButton is reported by id
      // even when the root has the wrong type, while any later failure comes after the cast has
      // already succeeded.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The field titleText is filled from R.id.filterTitleText, so a layout edit must keep that
      // id.
      id = R.id.filterTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.minLabel;
      TextView minLabel = ViewBindings.findChildViewById(rootView, id);
      if (minLabel == null) {
        break missingId;
      }

      id = R.id.maxLabel;
      TextView maxLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxLabel == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.optionsLayout;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      // The six radio lookups run in the same order as the constructor's radio parameters. If
      // R.id.radio_french is missing, radio_german and radio_english were already found and the
      // message names radio_french.
      id = R.id.radio_german;
      RadioButton sortByDateButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByDateButton == null) {
        break missingId;
      }

      id = R.id.radio_english;
      RadioButton sortByNameButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByNameButton == null) {
        break missingId;
      }

      id = R.id.radio_french;
      RadioButton sortByDistanceButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByDistanceButton == null) {
        break missingId;
      }

      id = R.id.radio_russian;
      RadioButton sortByRatingButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByRatingButton == null) {
        break missingId;
      }

      id = R.id.radio_polish;
      RadioButton sortByPopularityButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByPopularityButton == null) {
        break missingId;
      }

      id = R.id.radio_serbian;
      RadioButton sortByNoneButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByNoneButton == null) {
        break missingId;
      }

      // The group is checked after its buttons, so a layout missing both reports the first missing
      // button, not the group.
      id = R.id.language_radio_group;
      RadioGroup sortGroup = ViewBindings.findChildViewById(rootView, id);
      if (sortGroup == null) {
        break missingId;
      }

      id = R.id.slider_seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.extraLayout;
      LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      // The switch ids use underscores while the fields end in Toggle. The error message shows the
      // id form, for example notify_toggle, inside the full resource name.
      id = R.id.notify_toggle;
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.sound_toggle;
      SwitchCompat soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.vibrate_toggle;
      SwitchCompat vibrateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      id = R.id.dark_mode_toggle;
      SwitchCompat darkModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (darkModeSwitch == null) {
        break missingId;
      }

      id = R.id.auto_play_toggle;
      SwitchCompat autoPlaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoPlaySwitch == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the argument order here fixes which
      // view each field receives.
      return new FilterSheetBinding((ConstraintLayout) rootView, applyButton, contentLayout,
          titleText, minLabel, maxLabel, valueText, hintText, optionsLayout, sortByDateButton,
          sortByNameButton, sortByDistanceButton, sortByRatingButton, sortByPopularityButton,
          sortByNoneButton, sortGroup, seekBar, extraLayout, notifySwitch, soundSwitch,
          vibrateSwitch, darkModeSwitch, autoPlaySwitch);
    }
    // Resolves the id of the failed lookup to its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
