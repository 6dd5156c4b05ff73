/*
 * Turns the box_text_item layout into a typed holder of its root and its one text view. inflate
 * builds the view tree and passes it to bind, which finds the child by id and fails with its
 * resource name when it is absent, so a returned holder never carries a null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a boxed text body.
 */
public final class BoxTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textItemBody;

  private BoxTextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView textItemBody) {
    this.rootView = rootView;
    this.textItemBody = textItemBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoxTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root layout params that fit
    // parent; the optional addView then attaches it once.
    View root = inflater.inflate(R.layout.box_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoxTextItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.textItemBody;
      TextView textItemBody = ViewBindings.findChildViewById(rootView, id);
      if (textItemBody == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new BoxTextItemBinding((LinearLayout) rootView, textItemBody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
