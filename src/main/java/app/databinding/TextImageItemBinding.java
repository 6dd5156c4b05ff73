/*
 * Binds the text_image_item layout: a RelativeLayout root with a colour indicator view, an icon
 * and two text views. bind looks the four up by ID and throws a NullPointerException naming the
 * first one absent. inflate, which needs a non-null parent, creates the view and delegates to
 * bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

public final class TextImageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View indexItemFilterIndicatorColor;

  @NonNull
  public final ImageView indexItemIcon;

  @NonNull
  public final TextView indexItemSubtitle;

  @NonNull
  public final TextView indexItemTitle;

  /**
   * The local names are crossed. title carries the view with ID index_item_subtitle into
   * indexItemSubtitle, and subtitle carries index_item_title into indexItemTitle, so each field
   * matches its ID. Renaming only the parameters or swapping the assignments would bind the wrong
   * text views.
   */
  private TextImageItemBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.indexItemFilterIndicatorColor = divider;
    this.indexItemIcon = icon;
    this.indexItemSubtitle = title;
    this.indexItemTitle = subtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.index_item_filter_indicator_color;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.index_item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Despite the local name, this is the subtitle view, and it is passed on as title.
      id = R.id.index_item_subtitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.index_item_title;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new TextImageItemBinding((RelativeLayout) rootView, divider, icon, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
