/*
 * Gives typed access to the share button in the share_item layout, whose root is a LinearLayout.
 * inflate inflates the layout, optionally attaches it through addView, and passes the root to
 * bind. bind needs the button to be present and otherwise throws an exception naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: the share button.
 */
public final class ShareItemBinding implements ViewBinding {
  /**
   * The cast in bind requires this layout's top view to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button shareButton;

  private ShareItemBinding(@NonNull LinearLayout rootView, @NonNull Button shareButton) {
    this.rootView = rootView;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, the row is added by parent.addView, so parent must be non-null in
   * that case.
   */
  @NonNull
  public static ShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The only possible missing id is the share button's, since it is the sole lookup.
   */
  @NonNull
  public static ShareItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.shareButton;
      // A view with this id that is not a Button fails here with ClassCastException.
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      return new ShareItemBinding((LinearLayout) rootView, shareButton);
    }
    // Gives the id's readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
