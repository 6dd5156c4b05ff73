/*
 * Wraps an app bar rooted in an AppBarLayout, giving typed fields for nine views found below it;
 * unlike AppBarNavBinding, it keeps the root private and reaches it only through getRoot. bind is
 * the only factory, so the caller supplies an inflated view. The private constructor runs only
 * after all nine lookups have returned non-null views. Two pairs of text views are held: one found
 * under the two *_text_view ids and one found under R.id.toolbar_title and R.id.toolbar_subtitle.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;
import com.google.android.material.appbar.AppBarLayout;

public final class AppBarTitleBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView countIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Fields take views by position, not by matching names: startIcon goes to countIcon, titleText
   * to countText and subtitleText to subtitleText. Reorder the arguments in bind and the
   * parameters here together.
   */
  private AppBarTitleBinding(@NonNull AppBarLayout rootView, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull Toolbar toolbar, @NonNull ImageView iconView,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView startIcon,
      @NonNull ImageView endIcon, @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.title = titleView;
    this.subtitle = subtitleView;
    this.toolbar = toolbar;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.countIcon = startIcon;
    this.endIcon = endIcon;
    this.countText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarTitleBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.toolbar_title_text_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar_subtitle_text_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.toolbar_content;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_end_icon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      // This view, under R.id.toolbar_subtitle, is stored in countText, while the next one, under
      // R.id.toolbar_title, is stored in subtitleText; go by these ids when reading either field.
      id = R.id.toolbar_subtitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Casting after the lookups means a root that is not an AppBarLayout raises
      // ClassCastException rather than the missing-view exception.
      return new AppBarTitleBinding((AppBarLayout) rootView, titleView, subtitleView, toolbar,
          iconView, contentLayout, startIcon, endIcon, titleText, subtitleText);
    }
    // id still holds the constant of the lookup that broke out of the block, e.g.
    // R.id.toolbar_end_icon when the first six views exist, so the message names exactly the first
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
