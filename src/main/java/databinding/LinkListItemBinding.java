/*
 * Wraps the link_list_item layout's FrameLayout root. The binding holds no child views, so bind
 * checks nothing beyond casting the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a link list; the adapter finds the list view by its id.
 */
public final class LinkListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LinkListItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a non-null parent is required, since the view is added to it here
    // after detached inflation.
    View root = inflater.inflate(R.layout.link_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkListItemBinding bind(@NonNull View rootView) {
    // Any root that is not a FrameLayout throws ClassCastException.
    return new LinkListItemBinding((FrameLayout) rootView);
  }
}
