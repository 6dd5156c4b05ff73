/*
 * Gives typed access to the text_item layout: a body and an author text view under a LinearLayout
 * root. inflate builds the tree without attaching, adds it to the parent if asked, and calls bind.
 * bind looks up the body first and then the author, and creates the binding only when both are
 * found. Otherwise it throws with the first missing id's name.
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
 * Row of MediaContentAdapter: a text body with its author line.
 */
public final class TextItemBinding implements ViewBinding {
  /**
   * Comes from bind's cast, so a root that is not a LinearLayout fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textItemBody;

  @NonNull
  public final TextView textItemAuthor;

  /**
   * Private; bind only reaches it after both text views were found.
   */
  private TextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView textItemBody,
      @NonNull TextView textItemAuthor) {
    this.rootView = rootView;
    this.textItemBody = textItemBody;
    this.textItemAuthor = textItemAuthor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Attachment is done by addView after inflation and requires a non-null parent when
   * attachToParent is true.
   */
  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Body before author: when both are missing, only the body id appears in the message.
   */
  @NonNull
  public static TextItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.textItemBody;
      TextView textItemBody = ViewBindings.findChildViewById(rootView, id);
      if (textItemBody == null) {
        break missingId;
      }

      id = R.id.textItemAuthor;
      TextView textItemAuthor = ViewBindings.findChildViewById(rootView, id);
      if (textItemAuthor == null) {
        break missingId;
      }

      return new TextItemBinding((LinearLayout) rootView, textItemBody, textItemAuthor);
    }
    // Converts the id to package:type/entry form for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
