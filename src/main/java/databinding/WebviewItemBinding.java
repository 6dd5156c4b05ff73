/*
 * Gives typed access to the webview_item layout: a plain View indicator, an icon, a title and a
 * button under a LinearLayout root. inflate inflates without attaching, adds the row to the parent
 * on request, and passes the root to bind. bind finds the four children in order and builds the
 * instance only when all exist. A missing child raises an exception naming its resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a web view link.
 */
public final class WebviewItemBinding implements ViewBinding {
  /**
   * Comes from bind's cast to LinearLayout; a root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so any view type under this id passes the lookup.
   */
  @NonNull
  public final View webviewItemFilterIndicatorColor;

  @NonNull
  public final ImageView webviewItemIcon;

  @NonNull
  public final TextView webviewItemTitle;

  @NonNull
  public final Button webviewItemButton;

  /**
   * Private, so each instance holds all four views found by bind.
   */
  private WebviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull View webviewItemFilterIndicatorColor, @NonNull ImageView webviewItemIcon,
      @NonNull TextView webviewItemTitle, @NonNull Button webviewItemButton) {
    this.rootView = rootView;
    this.webviewItemFilterIndicatorColor = webviewItemFilterIndicatorColor;
    this.webviewItemIcon = webviewItemIcon;
    this.webviewItemTitle = webviewItemTitle;
    this.webviewItemButton = webviewItemButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent supplies layout parameters during inflation. Attaching is done by addView and needs
   * a non-null parent.
   */
  @NonNull
  public static WebviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.webview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the indicator, icon, title and button in turn. The first missing one is reported.
   */
  @NonNull
  public static WebviewItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.webviewItemFilterIndicatorColor;
      View webviewItemFilterIndicatorColor = ViewBindings.findChildViewById(rootView, id);
      if (webviewItemFilterIndicatorColor == null) {
        break missingId;
      }

      id = R.id.webviewItemIcon;
      // A view with this id that is not an ImageView throws ClassCastException here instead of
      // counting as missing.
      ImageView webviewItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (webviewItemIcon == null) {
        break missingId;
      }

      id = R.id.webviewItemTitle;
      TextView webviewItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (webviewItemTitle == null) {
        break missingId;
      }

      id = R.id.webviewItemButton;
      Button webviewItemButton = ViewBindings.findChildViewById(rootView, id);
      if (webviewItemButton == null) {
        break missingId;
      }

      return new WebviewItemBinding((LinearLayout) rootView, webviewItemFilterIndicatorColor,
          webviewItemIcon, webviewItemTitle, webviewItemButton);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
