package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a boxed text; the adapter binds nothing in it.
 */
public final class BoxTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BoxTextItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoxTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.box_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoxTextItemBinding bind(@NonNull View rootView) {
    return new BoxTextItemBinding((LinearLayout) rootView);
  }
}
